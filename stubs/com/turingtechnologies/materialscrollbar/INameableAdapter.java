// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar): an adapter that names each item's
// section letter.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {
    Character getCharacterForElement(int element);
}
