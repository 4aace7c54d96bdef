/*
 * Stand-in for the host program's documentation helper.
 */
package org.pelvilix.uml;

import java.util.Iterator;

import ru.novosoft.uml.foundation.core.MComment;
import ru.novosoft.uml.foundation.core.MModelElement;

public class DocumentationManager {

    /**
     * The element's "documentation" tagged value, then the text of each of its comments, one a
     * line; "" when it has none.
     */
    public static String getDocAndNotes(MModelElement element) {
        StringBuffer result = new StringBuffer();
        String doc = element.getTaggedValue("documentation");
        if (doc != null)
            result.append(doc);
        for (Iterator i = element.getComments().iterator(); i.hasNext(); ) {
            String note = ((MComment) i.next()).getName();
            if (note == null)
                continue;
            if (result.length() > 0)
                result.append("\n");
            result.append(note);
        }
        return result.toString();
    }
}
