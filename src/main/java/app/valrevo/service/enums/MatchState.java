/*
 * Five match states; the enum carries no fields or behaviour.
 */
package app.valrevo.service.enums;

public enum MatchState {
    MATCHED,
    MISSING,
    EMPTY,
    NEUTRAL,
    MOVED
}
