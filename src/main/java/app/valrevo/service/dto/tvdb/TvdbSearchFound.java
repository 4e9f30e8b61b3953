/*
 * One TVDB search hit, built directly through its constructor, with arguments in field order: id,
 * title, firstAirTime, originalTitle.
 */
package app.valrevo.service.dto.tvdb;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TvdbSearchFound {

    private String id;

    private String title;

    private String firstAirTime;

    private String originalTitle;
}
