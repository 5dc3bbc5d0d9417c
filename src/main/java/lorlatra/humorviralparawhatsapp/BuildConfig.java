package lorlatra.humorviralparawhatsapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
