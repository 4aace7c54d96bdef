/*
 * Stand-in for the host program's template decryption. The templates it decrypts are the
 * product's hidden resources, which are not part of this project: it decrypts nothing.
 */
package org.pelvilix.util.crypt;

import java.io.IOException;
import java.io.InputStream;

public class FileCrypter {

    public static String decryptInputStream(InputStream in) throws IOException {
        throw new IOException(CryptBlowfish.NOT_AVAILABLE);
    }
}
