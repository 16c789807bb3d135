/*
 * Packs a key name, a login id and a password into one length-prefixed string and encrypts it with
 * a LoginCipher built from the session key and the extra value. Any failure, including a null
 * argument, is caught and reported through the returned EncryptResult's status rather than thrown.
 */
package com.nhn.android.naver.cpagree;

public class LoginQueryEncoder {
    public LoginQueryEncoder() {
        super();
    }

    private String encryptSegment(final String text, final String sessionKey, final String extra) {
        return new LoginCipher(extra, sessionKey).encrypt(text);
    }

    public EncryptResult encryptLoginQuery(final String keyName, final String loginId, final String loginPw, final String sessionKey, final String extra) {
        final EncryptResult encryptResult = new EncryptResult(this);
        String query;
        try {
            // 각 값 앞에 길이를 한 문자로 붙여 이어 붙인다.
            query = new StringBuilder(String.valueOf("")).append((char) keyName.length()).toString();
            query = new StringBuilder(String.valueOf(query)).append(keyName).toString();
            query = new StringBuilder(String.valueOf(query)).append((char) loginId.length()).toString();
            query = new StringBuilder(String.valueOf(query)).append(loginId).toString();
            query = new StringBuilder(String.valueOf(query)).append((char) loginPw.length()).toString();
            query = new StringBuilder(String.valueOf(query)).append(loginPw).toString();
            // sessionKey and extra reach the LoginCipher constructor in reverse order, extra first.
            encryptResult.value = encryptSegment(query, sessionKey, extra);
            encryptResult.status = EncryptStatus.ENCRYPT_SUCCESS;
        }
        catch (Exception e) {
            e.printStackTrace();
            encryptResult.status = EncryptStatus.ENCRYPT_ERROR_EXCEPTION;
        }
        return encryptResult;
    }
}
