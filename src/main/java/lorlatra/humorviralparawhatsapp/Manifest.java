/*
 * Holds the package-scoped name of the C2D_MESSAGE permission as a constant.
 */
package lorlatra.humorviralparawhatsapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="lorlatra.humorviralparawhatsapp.permission.C2D_MESSAGE";
    }
}
