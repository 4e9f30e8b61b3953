/*
 * String.format patterns for episode names that take the series title, season number, episode
 * number and episode title, or the last three only; %02d pads, so episode 5 prints as 05.
 */
package app.valrevo.service.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum FormatTitleSeasonEnum {
    // Titre + Saison + Episode
    CLASSIC("%s - %dx%02d - %s", "Serie - 1x22 - Hit the road"),
    SXXEXX("%s - S%02dE%02d - %s", "Serie - S01E22 - Hit the road"),
    SXX_EXX("%s - S%02d.E%02d - %s", "Serie - S01.E22 - Hit the road"),
    // Episode + Titre
    NO_NAME_CLASSIC("%dx%02d - %s", "1x22 - Hit the road"),
    NO_NAME_SXXEXX("S%02dE%02d - %s", "S01E22 - Hit the road"),
    NO_NAME_SXX_EXX("S%02d.E%02d - %s", "S01.E22 - Hit the road");

    private String format;
    private String exemple;

    /**
     * Returns the sample text rather than the constant name.
     */
    @Override
    public String toString() {
        return this.exemple;
    }
}
