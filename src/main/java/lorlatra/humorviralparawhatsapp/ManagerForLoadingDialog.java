package lorlatra.humorviralparawhatsapp;

/**
 * Type of HomeBaseActivity.mLoadingDialog; nothing calls a member of it.
 */
public class ManagerForLoadingDialog {
}
