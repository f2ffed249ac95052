package com.velvetec.oobeelib.registration;

/**
 * Class that represent registration data that will be passed to server
 */
public class RegistrationDataEntity implements RegistrationData {

    /**
     * Values are captured when RegisterService.register builds this object, not read later.
     */
    private String token;
    private String oobee_url;
    private String session_id;
    private boolean isSubmitLogToServer;

    public RegistrationDataEntity(String token, String oobee_url, String session_id, boolean isSubmitLogToServer) {
        this.token = token;
        this.oobee_url = oobee_url;
        this.session_id = session_id;
        this.isSubmitLogToServer = isSubmitLogToServer;
    }

    /**
     * Register to server via RegistrationUtils
     *
     * @param registerService context to result or error callback
     */
    @Override
    public void register(RegisterService registerService) {
        // A null or empty token is passed through unchanged; RegistrationUtils reports it as error
        // 322.
        RegistrationUtils.register(token, oobee_url, session_id, registerService, isSubmitLogToServer);
    }
}
