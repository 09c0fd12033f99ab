package com.talrofen.vademecum.contracts;

public interface LinkOpener {
    /**
     * link is a raw String; any parsing or checking is left to the implementer.
     */
    void openLink(String link);
}
