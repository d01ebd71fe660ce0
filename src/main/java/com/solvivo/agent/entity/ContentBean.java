/*
 * Bean with four strings and an int Index, reached through getters and setters; the fields are
 * package-private and capitalised.
 */
package com.solvivo.agent.entity;

public class ContentBean {
    /**
     * No access modifier, so any class in this package can read or change these without the
     * setters.
     */
    String Description;
    String AssistDescription;
    String PropertyName;
    String ElementType;
    /**
     * An int, so an unset Index reads as 0 rather than null.
     */
    int Index;

    public String getAssistDescription() {
        return AssistDescription;
    }

    /**
     * The parameter's lowercase first letter differs from the field's name, so this bare
     * assignment reaches the field without this.
     */
    public void setAssistDescription(String assistDescription) {
        AssistDescription = assistDescription;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPropertyName() {
        return PropertyName;
    }

    public void setPropertyName(String propertyName) {
        PropertyName = propertyName;
    }

    public String getElementType() {
        return ElementType;
    }

    public void setElementType(String elementType) {
        ElementType = elementType;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }
}
