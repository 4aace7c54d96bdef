/*
 * Stand-in for the host program's Blowfish decrypter of templates. The templates are the
 * product's hidden resources, which are not part of this project: it decrypts nothing.
 */
package org.pelvilix.util.crypt;

import java.io.IOException;
import java.io.InputStream;

public class CryptBlowfish {

    static final String NOT_AVAILABLE =
        "the host's template decryption is not available: encrypted templates are not part of this project";

    public byte[] decrypt(InputStream in) throws IOException {
        throw new IOException(NOT_AVAILABLE);
    }
}
