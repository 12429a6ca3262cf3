/*
 * Pairs a document id with a JSON result string, kept exactly as given with no parsing.
 */
package com.fenrivex.showcase.dev.pojo;

public class ElementsJsonPojo {

    String document_id;
    String json_result;

    /**
     * Fills both fields directly, the same result as the implicit constructor followed by both
     * setters.
     */
    public static ElementsJsonPojo newInstance(String document_id, String json_result) {
        ElementsJsonPojo elementsJsonPojo = new ElementsJsonPojo();
        elementsJsonPojo.document_id = document_id;
        elementsJsonPojo.json_result = json_result;
        return elementsJsonPojo;
    }

    public String getDocument_id() {
        return document_id;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public String getJson_result() {
        return json_result;
    }

    public void setJson_result(String json_result) {
        this.json_result = json_result;
    }
}
