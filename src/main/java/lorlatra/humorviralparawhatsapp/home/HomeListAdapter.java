/*
 * Binds the shared video list to rows that show a title and a thumbnail. Each title comes from
 * "title_es" or "title", depending on the application's Spanish flag. Each thumbnail URL is built
 * from the id at the end of the row's "link" and handed to ManagerForImages with the row's image
 * view.
 */
package lorlatra.humorviralparawhatsapp.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseObject;

import java.util.List;

import lorlatra.humorviralparawhatsapp.ManagerForImages;
import lorlatra.humorviralparawhatsapp.R;
import lorlatra.humorviralparawhatsapp.LorlaTraApplication;

public class HomeListAdapter extends ArrayAdapter<ParseObject> {
	private final Context mContext;
	private List<ParseObject> mVideoList;
	private LayoutInflater mInflater;
	private ManagerForImages mDrawableHelper;

	/**
	 * The same list goes to the superclass, and getCount and getItem read it directly.
	 */
	public HomeListAdapter(Context context, List<ParseObject> videoList) {
		super(context, R.layout.list_item, videoList);

		mContext = context;
		mVideoList = videoList;
		mDrawableHelper = new ManagerForImages();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mVideoList.size();
	}

	@Override
	public ParseObject getItem(int position) {
		return mVideoList.get(position);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// A recycled row is reused, and only a new row is inflated.
		if (view == null) {
			view = mInflater.inflate(R.layout.list_item, parent, false);
		}

		TextView titleText = (TextView) view.findViewById(R.id.list_item_title);
		if (LorlaTraApplication.getInstance().isSpanish())
			titleText.setText(mVideoList.get(position).getString("title_es"));
		else
			titleText.setText(mVideoList.get(position).getString("title"));

		ImageView img = (ImageView) view.findViewById(R.id.list_item_preview);
		// Example: a link ending in "watch?v=abc123" yields "abc123". With no '=', indexOf gives
		// -1, so the whole link becomes the id.
		String parseUrl = mVideoList.get(position).getString("link");
		// The video id follows the '=' in the link
		String idurl = parseUrl.substring(parseUrl.indexOf('=') + 1);
		String photoUrl = "http://img.youtube.com/vi/" + idurl + "/1.jpg";

		// Passes the thumbnail URL and the target view to ManagerForImages, which fetches the
		// image and places it into the view.
		mDrawableHelper.fetchDrawableOnThread(photoUrl, img);

		return view;
	}

}
