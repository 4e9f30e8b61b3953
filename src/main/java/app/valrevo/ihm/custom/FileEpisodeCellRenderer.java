package app.valrevo.ihm.custom;

import app.valrevo.service.enums.MatchState;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer de liste affichant les lignes avec une couleur selon leur état de correspondance.
 *
 * Couleurs :
 * - MATCHED          （vert）
 * - MISSING          （rouge）
 * - MOVED            （orange）
 * - EMPTY, NEUTRAL   （noir）
 * Les lignes hors liste d'états gardent la couleur par défaut.
 */
public class FileEpisodeCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;
    private final List<MatchState> states;

    public FileEpisodeCellRenderer(List<MatchState> states) {
        this.states = states;
    }

    @Override
    public Component getListCellRendererComponent(
            JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

        Component comp = super.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);

        if (index >= 0 && index < states.size()) {
            var etat = states.get(index);
            Color fg = switch (etat) {
                case MATCHED -> new Color(0, 128, 0);
                case MISSING -> Color.RED;
                case MOVED -> Color.ORANGE;
                case EMPTY, NEUTRAL -> Color.BLACK;
            };
            comp.setForeground(fg);
        }

        return comp;
    }
}
