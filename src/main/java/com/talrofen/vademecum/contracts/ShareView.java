package com.talrofen.vademecum.contracts;

public interface ShareView {
    /**
     * Only an id and a title are passed; no body text reaches the implementer.
     */
    void shareText(String id, String title);
}
