/*
 * Gives the current platform target as a constant string, which is always forge.
 */
package architectury_inject_gottacatchemall_common_bd2b1bc7a60f4552a1ac2ad4f74c5af6_79bdc3369ecf6b0e28d6905612bf26d91ee178a55771e5a1b229d30bb1845639gottacatchemallcommon0360devjar;

public final class PlatformMethods {

    public static String getCurrentTarget() {
        return "forge";
    }
}
