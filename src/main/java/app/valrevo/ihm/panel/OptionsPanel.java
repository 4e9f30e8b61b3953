/*
 * A Swing settings panel that loads font, window and application preferences from the static
 * fields of UtilisateurConfig and writes them back when the user saves. The constructor stacks
 * three titled sections and a save button in one GridBagLayout column, and each section holds its
 * own inner label and control grid. Saving stores each choice under a key, persists and reloads
 * the configuration, then either refreshes fonts in place or switches the language and relaunches
 * the program. The width and height spinners accept any typed number and pull it back into range
 * on Enter, on focus loss, or after taking the window's current size.
 */
package app.valrevo.ihm.panel;

import app.valrevo.conf.UtilisateurConfig;
import app.valrevo.ihm.Main;
import app.valrevo.ihm.custom.CustomComboBox;
import app.valrevo.ihm.enums.FontNameEnum;
import app.valrevo.ihm.enums.LangEnum;
import app.valrevo.ihm.enums.ThemeEnum;
import app.valrevo.ihm.util.FontManager;
import app.valrevo.ihm.util.I18n;
import app.valrevo.service.enums.FormatTitleSeasonEnum;
import app.valrevo.service.enums.SourceEnum;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.NumberFormatter;

public class OptionsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Spinner de taille de police. */
	private final JSpinner fontSizeSpinner;

	/** ComboBox du nom de la police. */
	private final JComboBox<FontNameEnum> fontNameCombo;

	/** ComboBox de la langue par défaut. */
	private final JComboBox<LangEnum> langCombo;

	/** ComboBox de la source par défaut. */
	private final JComboBox<SourceEnum> defaultSourceCombo;
	
	/** ComboBox du format de série par défaut. */
	private final JComboBox<FormatTitleSeasonEnum> defaultFormatSerieCombo;

	/** Spinner de la largeur de fenêtre. */
	private final JSpinner windowWidthSpinner;

	/** Spinner de la hauteur de fenêtre. */
	private final JSpinner windowHeightSpinner;

	/** Bouton pour utiliser la taille actuelle de la fenêtre. */
	private final JButton useCurrentSizeButton;

	/** ComboBox contenant le theme courant. */
	private final JComboBox<ThemeEnum> themeCombo;

	/** Bouton de sauvegarde des options. */
	private final JButton saveButton;

	/** Theme par defaut. */
	private final ThemeEnum defaultTheme = ThemeEnum.valueOf(UtilisateurConfig.themeEnum);

	/** Langue par defaut. */
	private final LangEnum defaultLang = LangEnum.valueOf(UtilisateurConfig.langEnum);

	/**
	 * Every control is preselected from the current configuration, and each stored name must match
	 * an enum constant, since valueOf throws IllegalArgumentException for any other string.
	 */
	public OptionsPanel() {
		
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(8, 8, 8, 8);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		// Each section takes the next row of this panel, and the save button takes the last row.
		int row = 0;

		// --- APPARENCE ---
		JPanel appearancePanel = createSectionPanel(I18n.t("section.apparence"));

		JPanel fontGroup = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(5, 5, 5, 5);
		g.anchor = GridBagConstraints.WEST;
		g.gridx = 0;
		g.gridy = 0;
		fontGroup.add(new JLabel(I18n.t("label.font.taille")), g);

		// SpinnerNumberModel throws IllegalArgumentException unless 8 <= fontSize <= 22, so a
		// stored size outside that range stops the panel from being built.
		fontSizeSpinner = new JSpinner(new SpinnerNumberModel(
				UtilisateurConfig.fontSize, 8, 22, 1));
		g.gridx = 1;
		fontGroup.add(fontSizeSpinner, g);

		g.gridx = 0;
		g.gridy++;
		fontGroup.add(new JLabel(I18n.t("label.font.nom")), g);

		fontNameCombo = new CustomComboBox<>(FontNameEnum.values(), FontNameEnum::getLibel);
		fontNameCombo.setSelectedItem(FontNameEnum.valueOf(UtilisateurConfig.fontName));
		g.gridx = 1;
		fontGroup.add(fontNameCombo, g);

		appearancePanel.add(fontGroup);
		gbc.gridx = 0;
		gbc.gridy = row++;
		// The same gbc is reused for later sections, so this weight also lets the window and
		// application sections stretch across the full width.
		gbc.weightx = 1.0;
		add(appearancePanel, gbc);

		// --- FENETRE ---
		JPanel windowPanel = createSectionPanel(I18n.t("section.fenetre.interface"));

		JPanel windowGroup = new JPanel(new GridBagLayout());
		// A fresh constraints object keeps settings from the previous group, such as a later
		// gridwidth, out of this grid.
		g = new GridBagConstraints();
		g.insets = new Insets(5, 5, 5, 5);
		g.anchor = GridBagConstraints.WEST;
		g.gridx = 0;
		g.gridy = 0;
		windowGroup.add(new JLabel(I18n.t("label.app.largeur")), g);

		windowWidthSpinner = new JSpinner(new SpinnerNumberModel(UtilisateurConfig.windowWidth,
				UtilisateurConfig.getMinWidth(), UtilisateurConfig.getMaxWidth(), 50));
		g.gridx = 1;
		windowGroup.add(windowWidthSpinner, g);
		// This works only with the default NumberEditor, which SpinnerNumberModel gives the
		// spinner.
		enableImmediateClamp(windowWidthSpinner, UtilisateurConfig.getMinWidth(), UtilisateurConfig.getMaxWidth());
		g.gridx = 2;
		windowGroup.add(new JLabel("min " + UtilisateurConfig.getMinWidth()), g);

		g.gridx = 0;
		g.gridy++;
		windowGroup.add(new JLabel(I18n.t("label.app.hauteur")), g);

		windowHeightSpinner = new JSpinner(new SpinnerNumberModel(UtilisateurConfig.windowHeight,
				UtilisateurConfig.getMinHeight(), UtilisateurConfig.getMaxHeight(), 50));
		g.gridx = 1;
		windowGroup.add(windowHeightSpinner, g);
		enableImmediateClamp(windowHeightSpinner, UtilisateurConfig.getMinHeight(), UtilisateurConfig.getMaxHeight());
		g.gridx = 2;
		windowGroup.add(new JLabel("min " + UtilisateurConfig.getMinHeight()), g);

		useCurrentSizeButton = new JButton(I18n.t("button.use.current.size"));
		useCurrentSizeButton.addActionListener(e -> {
			// The ancestor is null until the panel sits in a window, and then the button does
			// nothing.
			Window w = SwingUtilities.getWindowAncestor(this);
			if (w != null) {
				// SpinnerNumberModel.setValue does not check bounds, so with a minimum of 800 a
				// 640-pixel-wide window first sets 640, and clampNow then raises it to 800.
				windowWidthSpinner.setValue(w.getWidth());
				windowHeightSpinner.setValue(w.getHeight());
				// Sécuriser après injection:
				clampNow(windowWidthSpinner, UtilisateurConfig.getMinWidth(), UtilisateurConfig.getMaxWidth());
				clampNow(windowHeightSpinner, UtilisateurConfig.getMinHeight(), UtilisateurConfig.getMaxHeight());
			}
		});

		g.gridx = 0;
		g.gridy++;
		// The button spans both the label column and the spinner column.
		g.gridwidth = 2;
		windowGroup.add(useCurrentSizeButton, g);

		windowPanel.add(windowGroup);
		gbc.gridy = row++;
		add(windowPanel, gbc);

		// --- APPLICATION ---
		JPanel appPanel = createSectionPanel(I18n.t("section.application"));

		JPanel appGroup = new JPanel(new GridBagLayout());
		g = new GridBagConstraints();
		g.insets = new Insets(5, 5, 5, 5);
		g.anchor = GridBagConstraints.WEST;
		g.gridx = 0;
		g.gridy = 0;
		appGroup.add(new JLabel(I18n.t("label.langue.app")), g);

		langCombo = new CustomComboBox<>(LangEnum.values(), LangEnum::toString);
		langCombo.setSelectedItem(LangEnum.valueOf(UtilisateurConfig.langEnum));
		g.gridx = 1;
		appGroup.add(langCombo, g);

		// --- Source par défaut ---
		g.gridx = 0;
		g.gridy++;
		appGroup.add(new JLabel(I18n.t("label.source.defaut")), g);
		// Sources are shown by their raw constant name, with no label mapping.
		defaultSourceCombo = new CustomComboBox<>(SourceEnum.values(), Enum::name);
		defaultSourceCombo.setSelectedItem(SourceEnum.valueOf(UtilisateurConfig.sourceEnum));
		g.gridx = 1;
		appGroup.add(defaultSourceCombo, g);
		
		// --- Format Série par défaut ---
		g.gridx = 0;
		g.gridy++;
		appGroup.add(new JLabel(I18n.t("label.format.serie.defaut")), g);
		defaultFormatSerieCombo = new CustomComboBox<>(FormatTitleSeasonEnum.values(), FormatTitleSeasonEnum::getExemple);
		defaultFormatSerieCombo.setSelectedItem(FormatTitleSeasonEnum.valueOf(UtilisateurConfig.formatSerieEnum));
		g.gridx = 1;
		appGroup.add(defaultFormatSerieCombo, g);
		
		// --- Thème ---
		g.gridx = 0;
		g.gridy++;
		appGroup.add(new JLabel(I18n.t("label.theme.defaut")), g);
		themeCombo = new CustomComboBox<>(ThemeEnum.values(), ThemeEnum::getLibel);
		// Preselects the theme that was captured at construction, the same value saveOptions later
		// compares against.
		themeCombo.setSelectedItem(defaultTheme);
		g.gridx = 1;
		appGroup.add(themeCombo, g);

		appPanel.add(appGroup);
		gbc.gridy = row++;
		add(appPanel, gbc);

		// --- BOUTON SAUVEGARDER ---
		saveButton = new JButton(I18n.t("button.save"));
		saveButton.addActionListener(e -> saveOptions());

		gbc.gridy = row++;
		gbc.anchor = GridBagConstraints.CENTER;
		add(saveButton, gbc);
	}

	/**
	 * Crée un panneau de section titré.
	 */
	private JPanel createSectionPanel(String title) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// The spaces pad the title away from the border line.
		panel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.GRAY), "  " + title + "  "));
		return panel;
	}

	/**
	 * Sauvegarde les options dans la configuration.
	 */
	private void saveOptions() {
		// Enum choices are stored as constant names, the form the constructor reads back through
		// valueOf.
		UtilisateurConfig.set("default.font.size", (Integer) fontSizeSpinner.getValue());
		UtilisateurConfig.set("default.font.name", ((FontNameEnum) fontNameCombo.getSelectedItem()).name());
		UtilisateurConfig.set("default.lang", ((LangEnum) langCombo.getSelectedItem()).name());
		UtilisateurConfig.set("default.source", ((SourceEnum) defaultSourceCombo.getSelectedItem()).name());
		UtilisateurConfig.set("default.format.serie", ((FormatTitleSeasonEnum) defaultFormatSerieCombo.getSelectedItem()).name());
		UtilisateurConfig.set("default.window.width", (Integer) windowWidthSpinner.getValue());
		UtilisateurConfig.set("default.window.height", (Integer) windowHeightSpinner.getValue());
		UtilisateurConfig.set("default.theme", ((ThemeEnum) themeCombo.getSelectedItem()).name());

		// If saving fails, the method returns before reload, font refresh or restart, so the
		// running application keeps its old settings.
		try {
			UtilisateurConfig.save();
		} catch (IOException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, I18n.t("label.erreur") + ex, I18n.t("titre.erreur"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reloading refreshes the static configuration fields before FontManager reads them.
		UtilisateurConfig.reload();

		// defaultTheme and defaultLang are final and set when the panel was built, so this
		// compares against values from that moment, not from the last save. Only when both match
		// are fonts applied without a restart.
		if (this.defaultTheme.equals(themeCombo.getSelectedItem())
				&& this.defaultLang.equals(langCombo.getSelectedItem())) {
			FontManager.refreshAllFonts();
			JOptionPane.showMessageDialog(this, I18n.t("msg.options.sauvegarde"));
		} else {
			JOptionPane.showMessageDialog(this, I18n.t("msg.options.sauvegarde.restart"));
			// The new locale is set before the restart, so the restart error dialog, if shown,
			// already uses it.
			I18n.setLanguage(((LangEnum) langCombo.getSelectedItem()).locale);
			restartApplication();
		}
	}

	/**
	 * Redémarre l'application (après changement de langue/thème).
	 */
	public static void restartApplication() {
		try {
			// Uses the java launcher of the runtime that is currently running.
			String javaExe = System.getProperty("java.home") + "/bin/java";
			// Converting through a URI decodes escaped characters such as %20 in the code-source
			// location before it becomes a file path.
			String jarPath = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
			ProcessBuilder builder = new ProcessBuilder(javaExe, "-jar", jarPath);
			// If start throws, exit is never reached; the error dialog appears and the current
			// process keeps running.
			builder.start();
			System.exit(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, I18n.t("label.erreur") + ex, I18n.t("titre.erreur"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Ramène dans les bornes toute valeur saisie hors bornes (à la validation ou à la perte du focus).
	 */
	private void enableImmediateClamp(JSpinner spinner, int min, int max) {
		if (spinner.getEditor() instanceof JSpinner.NumberEditor editor) {
			JFormattedTextField textField = editor.getTextField();

			if (textField.getFormatter() instanceof NumberFormatter formatter) {
				// Allowing invalid edits and removing the formatter's bounds stops it from
				// rejecting or reverting out-of-range text, so clampNow receives the typed number
				// and can snap it to the nearest bound, e.g. 99999 becomes the maximum width.
				formatter.setAllowsInvalid(true);
				formatter.setMinimum(null);
				formatter.setMaximum(null);
			}

			// Pressing Enter in the text field fires this action.
			textField.addActionListener(e -> clampNow(spinner, min, max));
			textField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					clampNow(spinner, min, max);
				}
			});
		}
	}

	/**
	 * Corrige immédiatement la valeur du spinner si nécessaire.
	 */
	private void clampNow(JSpinner spinner, int min, int max) {
		try {
			// commitEdit pushes the typed text into the model; unparseable text throws
			// ParseException, which is ignored, so the previous model value is the one checked
			// below.
			spinner.commitEdit();
		} catch (Exception ignored) {}

		int value = ((Number) spinner.getValue()).intValue();
		// Values already within [min, max] are left untouched; only out-of-range values are
		// replaced by the nearer bound.
		if (value < min) {
			spinner.setValue(min);
		} else if (value > max) {
			spinner.setValue(max);
		}
	}
}
