package com.telrilia.camera.manager;

/**
 * Names of the sanction (vendor) codes reported to the server.
 */
public class SanctionManager {
    public static final int DEFAULT_SANCTION = 616;

    public static String getSanctionName(int sanction) {
        return sanction == DEFAULT_SANCTION ? "default" : "vendor " + sanction;
    }
}
