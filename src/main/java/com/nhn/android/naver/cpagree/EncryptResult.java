/*
 * Carries one encryption outcome: its status, the encrypted value (left null on failure) and the
 * encoder that produced it.
 */
package com.nhn.android.naver.cpagree;

public class EncryptResult {
    public EncryptStatus status;
    public String value;
    final LoginQueryEncoder encoder;

    public EncryptResult(final LoginQueryEncoder loginQueryEncoder) {
        super();
        this.encoder = loginQueryEncoder;
    }
}
