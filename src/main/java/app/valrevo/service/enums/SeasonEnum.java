/*
 * Season choices whose code equals the season number, 1 through 29, plus ALL with code 0.
 */
package app.valrevo.service.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SeasonEnum {
    /**
     * Code 0 lies outside the 1–29 range, which sets ALL apart from every numbered entry.
     */
    ALL(0, "All Seasons"),
    SEASON_1(1, "Season 1"),
    SEASON_2(2, "Season 2"),
    SEASON_3(3, "Season 3"),
    SEASON_4(4, "Season 4"),
    SEASON_5(5, "Season 5"),
    SEASON_6(6, "Season 6"),
    SEASON_7(7, "Season 7"),
    SEASON_8(8, "Season 8"),
    SEASON_9(9, "Season 9"),
    SEASON_10(10, "Season 10"),
    SEASON_11(11, "Season 11"),
    SEASON_12(12, "Season 12"),
    SEASON_13(13, "Season 13"),
    SEASON_14(14, "Season 14"),
    SEASON_15(15, "Season 15"),
    SEASON_16(16, "Season 16"),
    SEASON_17(17, "Season 17"),
    SEASON_18(18, "Season 18"),
    SEASON_19(19, "Season 19"),
    SEASON_20(20, "Season 20"),
    SEASON_21(21, "Season 21"),
    SEASON_22(22, "Season 22"),
    SEASON_23(23, "Season 23"),
    SEASON_24(24, "Season 24"),
    SEASON_25(25, "Season 25"),
    SEASON_26(26, "Season 26"),
    SEASON_27(27, "Season 27"),
    SEASON_28(28, "Season 28"),
    SEASON_29(29, "Season 29");

    /**
     * A boxed Integer matching the number in each label, for example 12 for "Season 12".
     */
    private Integer code;
    private String libel;
}
