/*
 * questions starts as an empty ArrayList, never null, and is filled after construction. selected
 * starts false, so no category is selected until one is set.
 */
package models;

import java.util.ArrayList;
import java.util.List;

/**
 * A vaccine FAQ category (code, name, Hindi name) with its questions; selected marks the one whose
 * questions are shown.
 */
public class FaqCategory {

    public String code;
    public String name;
    public String nameHi;
    public List<FaqItem> questions = new ArrayList<>();
    public boolean selected;

    public FaqCategory(String code, String name, String nameHi) {
        this.code = code;
        this.name = name;
        this.nameHi = nameHi;
    }
}
