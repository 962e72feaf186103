package app.io

import okio.ByteString.Companion.encodeUtf8

@JvmField
val BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".encodeUtf8().toByteArray()
private val BASE64_URL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".encodeUtf8().toByteArray()

fun String.decodeBase64ToArray(): ByteArray? {
    var limit = length
    // Trailing '=' padding and whitespace are dropped first, so padding is optional; an '='
    // anywhere else makes decoding return null.
    while (limit > 0) {
        val c = this[limit - 1]
        if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
            break
        } else {
            limit--
        }
    }

    // Upper bound on the output size: 8 chars give 6 bytes, and the array is trimmed later if
    // fewer are written. Empty input yields an empty array.
    val out = ByteArray((limit * 6L / 8L).toInt())
    var outCount = 0
    var inCount = 0

    var word = 0
    for (pos in 0 until limit) {
        val c = this[pos]

        val bits: Int
        if (c in 'A'..'Z') {
            // char ASCII value
            //  A    65    0
            //  Z    90    25 (25 = 90 - 65)
            bits = c.code - 65
        } else if (c in 'a'..'z') {
            // char ASCII value
            //  a    97    26
            //  z    122   51 (51 = 122 - 97 + 26)
            bits = c.code - 97 + 26
        } else if (c in '0'..'9') {
            // char ASCII value
            //  0    48    52
            //  9    57    61 (61 = 57 - 48 + 52)
            bits = c.code - 48 + 52
        } else if (c == '+' || c == '-') {
            // Both '+' and '-' map to 62, and '/' and '_' to 63, so standard and URL-safe input
            // both decode.
            bits = 62
        } else if (c == '/' || c == '_') {
            bits = 63
        } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
            // Whitespace inside the input is skipped and does not count toward inCount.
            continue
        } else {
            return null
        }

        // Append this char's 6 bits to the word.
        word = word shl 6 or bits

        inCount += 1

        // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
        if (inCount % 4 == 0) {
            // The word is never reset, but each write keeps only the low 8 bits after shifting, so
            // bits above the last 24 do not matter.
            out[outCount++] = (word shr 16).toByte()
            out[outCount++] = (word shr 8).toByte()
            out[outCount++] = word.toByte()
        }
    }

    when (inCount % 4) {
        1 -> return null // We read 1 char followed by "===". But 6 bits is a truncated byte!
        2 -> {            // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
            // Example: two chars give the bits 010000 010000; after shifting up 12 bits, the top
            // byte is 01000001.
            word = word shl 12
            out[outCount++] = (word shr 16).toByte()
        }
        3 -> {            // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
            word = word shl 6
            out[outCount++] = (word shr 16).toByte()
            out[outCount++] = (word shr 8).toByte()
        }
    }

    // If we sized our out array perfect, we're done.
    if (outCount == out.size) return out

    // Copy the decoded bytes to a new, right-sized array.
    return out.copyOf(outCount)
}

/**
 * The map must hold at least 64 entries; padding is always '=' whatever map is passed.
 */
fun ByteArray.encodeBase64(map: ByteArray = BASE64): String {
    // The output is always a multiple of 4 chars: 4 bytes give (4 + 2) / 3 * 4 = 8.
    val base64 = ByteArray((size + 2) / 3 * 4)
    // This is the largest multiple of 3 not above size; the loop encodes whole 3-byte groups, and
    // the 1 or 2 leftover bytes are handled below.
    val limit = size - size % 3
    var src = 0
    var dst = 0
    while (src < limit) {
        val byte0 = this[src++]
        val byte1 = this[src++]
        val byte2 = this[src++]
        base64[dst++] = map[(byte0 and 0xff) shr 2] // 0xff = 11111111
        base64[dst++] = map[(byte0 and 0x03 shl 4 or (
                byte1 and 0xff shr 4)) // 0x03 = 00000011
        ]
        base64[dst++] = map[(byte1 and 0x0f shl 2 or (
                byte2 and 0xff shr 6)) // 0x0f = 00001111
        ]
        base64[dst++] = map[byte2 and 0x3f] // 0x3f = 00111111
    }
    when (size - limit) {
        1 -> {
            val byte0 = this[src++]
            base64[dst++] = map[(byte0 and 0xff) shr 2] // 0xff = 11111111
            base64[dst++] = map[byte0 and 0x03 shl 4] // 0x03 = 00000011
            base64[dst++] = '='.code.toByte()
            // This is the last slot of the array, so dst need not advance.
            base64[dst] = '='.code.toByte()
        }
        2 -> {
            val byte0 = this[src++]
            val byte1 = this[src++]
            base64[dst++] = map[(byte0 and 0xff) shr 2] // 0xff = 11111111
            base64[dst++] = map[(byte0 and 0x03 shl 4 or (
                    byte1 and 0xff shr 4)) // 0x03 = 00000011
            ]
            base64[dst++] = map[byte1 and 0x0f shl 2] // 0x0f = 00001111
            base64[dst] = '='.code.toByte()
        }
    }
    return base64.toUtf8String()
}
