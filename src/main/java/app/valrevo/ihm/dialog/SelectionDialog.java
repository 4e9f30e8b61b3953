/*
 * Shows a modal list from which the user picks one item, drawn as text by the caller's mapper; the
 * chosen item goes to the onSelect callback and the dialog closes. The pick is made by
 * double-click or by the select button, and the button shows a warning instead of closing when
 * nothing is selected. Cancel closes without calling the callback.
 */
package app.valrevo.ihm.dialog;

import app.valrevo.ihm.util.FontUtil;
import app.valrevo.ihm.util.I18n;
import app.valrevo.ihm.util.ThemeManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serial;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SelectionDialog<T> extends JDialog {

    @Serial
	private static final long serialVersionUID = 1L;

	/**
	 * Builds and themes the dialog but does not show it; the caller must call setVisible, which
	 * blocks until disposal because the dialog is application modal.
	 */
	public SelectionDialog(Window parent,
            List<T> results,
            Function<T, String> titleMapper,
            Consumer<T> onSelect) {

		super(parent, I18n.t("msg.selectionner.serie"), ModalityType.APPLICATION_MODAL);

		setLayout(new BorderLayout(10, 10));
		setSize(500, 400);
		setLocationRelativeTo(parent);
	
		// Liste des résultats
		DefaultListModel<T> listModel = new DefaultListModel<>();
		// Items are copied into the model in list order; an empty list gives an empty list box
		// where the select button only warns.
		results.forEach(listModel::addElement);
	
		JList<T> resultList = new JList<>(listModel);
		FontUtil.applyConfigFont(resultList);
		resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
		// 👉 Renderer générique
		resultList.setCellRenderer(new DefaultListCellRenderer() {
	
			@Serial
			private static final long serialVersionUID = 1L;
	
			@SuppressWarnings("unchecked")
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
	
				// Only non-null values pass through the mapper, and the mapped string replaces the
				// item so the default renderer draws it as plain text.
				if (value != null) {
					value = titleMapper.apply((T) value);
				}
	
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
	
		// 👉 Double-clic pour sélectionner directement
		resultList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click acts only when a row is already selected, so it never sends null
				// to onSelect.
				if (e.getClickCount() == 2 && resultList.getSelectedValue() != null) {
					onSelect.accept(resultList.getSelectedValue());
					dispose();
				}
			}
		});
	
		JScrollPane scrollPane = new JScrollPane(resultList);
	
		// 👉 Boutons
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton selectButton = new JButton(I18n.t("btn.selectionner"));
		JButton cancelButton = new JButton(I18n.t("btn.annuler"));
	
		selectButton.addActionListener(e -> {
			T selected = resultList.getSelectedValue();
			if (selected != null) {
				onSelect.accept(selected);
				dispose();
			} else {
				JOptionPane.showMessageDialog(this,
						I18n.t("msg.selectionner.serie.avertissement"),
						I18n.t("titre.avertissement"),
						JOptionPane.WARNING_MESSAGE);
			}
		});
	
		// Cancel disposes without calling onSelect, so the caller gets no callback at all.
		cancelButton.addActionListener(e -> dispose());
	
		south.add(cancelButton);
		south.add(selectButton);
	
		add(new JLabel(I18n.t("msg.plusieurs.resultats")), BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
		
		ThemeManager.applyThemeTab(this.getContentPane());
		ThemeManager.applyThemeTab(this);
	}
}
