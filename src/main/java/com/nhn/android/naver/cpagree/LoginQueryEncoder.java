package com.nhn.android.naver.cpagree;

public class LoginQueryEncoder {
    public LoginQueryEncoder() {
        super();
    }

    private String encryptSegment(final String s, final String s2, final String s3) {
        return new LoginCipher(s3, s2).encrypt(s);
    }

    public EncryptResult encryptLoginQuery(final String s, final String s2, String s3, final String s4, final String s5) {
        final EncryptResult encryptResult = new EncryptResult(this);
        String s6;
        try {
            // 각 값 앞에 길이를 한 문자로 붙여 이어 붙인다.
            s6 = new StringBuilder(String.valueOf("")).append((char) s.length()).toString();
            s6 = new StringBuilder(String.valueOf(s6)).append(s).toString();
            s6 = new StringBuilder(String.valueOf(s6)).append((char) s2.length()).toString();
            s6 = new StringBuilder(String.valueOf(s6)).append(s2).toString();
            s6 = new StringBuilder(String.valueOf(s6)).append((char) s3.length()).toString();
            s3 = new StringBuilder(String.valueOf(s6)).append(s3).toString();
            s6 = s3;
            // s4 and s5 reach the LoginCipher constructor in reverse order, s5 first.
            encryptResult.value = encryptSegment(s6, s4, s5);
            encryptResult.status = EncryptStatus.ENCRYPT_SUCCESS;
        }
        catch (Exception e) {
            e.printStackTrace();
            encryptResult.status = EncryptStatus.ENCRYPT_ERROR_EXCEPTION;
        }
        return encryptResult;
    }
}
