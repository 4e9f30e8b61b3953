/*
 * Keeps the domain objects themselves as combo box items and changes only how each one is drawn.
 * The default renderer receives the mapped label in place of the object.
 */
package app.valrevo.ihm.custom;

import java.awt.Component;
import java.util.List;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * ComboBox générique affichant chaque élément par le libellé que donne labelMapper ;
 * getSelectedItem() renvoie l'élément lui-même.
 */
public class CustomComboBox<T> extends JComboBox<T> {

    private static final long serialVersionUID = 1L;

    public CustomComboBox(T[] items, Function<T, String> labelMapper) {
        super(items);
        setRenderer(new DefaultListCellRenderer() {

            private static final long serialVersionUID = 1L;

            @SuppressWarnings("unchecked")
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                // An empty selection reaches the renderer as null and is passed on unchanged, so
                // labelMapper is never called with null.
                if (value != null) {
                    value = labelMapper.apply((T) value);
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public CustomComboBox(List<T> items, Function<T, String> labelMapper) {
        // toArray() returns an Object[] and the cast only satisfies the compiler, since T is
        // erased. The items are taken as they are now, so later changes to the list do not reach
        // the combo box.
        this((T[]) items.toArray(), labelMapper);
    }
}
