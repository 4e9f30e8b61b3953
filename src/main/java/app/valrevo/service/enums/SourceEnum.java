/*
 * Three source identifiers, with no fields or behaviour of their own.
 */
package app.valrevo.service.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum SourceEnum {
    TMDB,
    KITSU,
    TVDB
}
