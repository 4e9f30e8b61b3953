/*
 * One Kitsu anime match: its id, its titles by language key and its canonical title.
 */
package app.valrevo.service.dto.kitsu;

import java.util.Map;

import lombok.Data;

@Data
public class KitsuAnimeFound {

    private Integer id;

    private Map<String, String> titles;

    private String canonicalTitle;
}
