package com.talrofen.vademecum.contracts;

/**
 * text is public and not final, so a holder can be changed in place; null is accepted.
 */
public class ArticleListHolder {
    public String text;

    public ArticleListHolder(String text) {
        this.text = text;
    }
}
