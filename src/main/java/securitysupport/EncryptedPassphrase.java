/*
 * A wrapped passphrase as stored: Base64 ciphertext and Base64 IV.
 */
package securitysupport;

public final class EncryptedPassphrase {
    public final String ciphertext;
    public final String iv;

    public EncryptedPassphrase(String ciphertext, String iv) {
        this.ciphertext = ciphertext;
        this.iv = iv;
    }
}
