/*
 * Tracks a flow's active flag with a mode, check code, outcome, reason and version string that
 * defaults to "2.0". Several setters switch the flag on and reset version to "1.0", so a
 * setVersion call made before them is overwritten.
 */
package com.velvetec.client;

public final class FlowState {
    private static final int STATE_ZERO = 0;
    /**
     * STATE_OFF and STATE_ZERO share 0, so getState returns only 0 or 1.
     */
    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;
    private int active = STATE_OFF;
    private int mode = 0;
    private int checkCode = 0;
    private int outcome = 0;
    private int reason = 0;
    private String version = "2.0";

    public final boolean isActive() {
        return this.active == STATE_ON;
    }

    public final int getState() {
        return this.active;
    }

    private void applyLegacyVersion() {
        this.active = STATE_ON;
        this.version = "1.0";
    }

    /**
     * Only modes 1 and 2 activate; other values are stored and leave active unchanged.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        if (mode == 2 || mode == 1) {
            this.active = STATE_ON;
            this.version = "1.0";
        }
    }

    /**
     * Forces mode 5, replacing any earlier setMode value; only check code 77 activates.
     */
    public final void setCheckCode(int checkCode) {
        this.checkCode = checkCode;
        this.mode = 5;
        if (checkCode == 77) {
            this.active = STATE_ON;
            this.version = "1.0";
        }
    }

    /**
     * Activates unconditionally and forces mode 4, whatever the outcome value.
     */
    public final void setOutcome(int outcome) {
        this.outcome = outcome;
        this.mode = 4;
        this.active = STATE_ON;
        this.version = "1.0";
    }

    /**
     * A reason of 0 is stored but leaves mode and active untouched.
     */
    public final void setReason(int reason) {
        this.reason = reason;
        if (reason != 0) {
            this.mode = 3;
            this.active = STATE_ON;
            this.version = "1.0";
        }
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getCheckCode() {
        return this.checkCode;
    }

    public final int getOutcome() {
        return this.outcome;
    }

    public final int getReason() {
        return this.reason;
    }

    public final String getVersion() {
        return this.version;
    }
}
