package codec.crypto.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts the key service's "data" field: Base64 text of AES/ECB/PKCS5Padding ciphertext under
 * the app's 16-byte key.
 */
object AccountDecryptor {
    private const val KEY = "bgsm#acc\$key#016"

    @JvmStatic
    fun decrypt(data: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"))
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
