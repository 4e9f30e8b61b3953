/*
 * Envelope of the TVDB login answer, reduced to data.token. A body without data leaves data null,
 * so getData().getToken() then throws a NullPointerException.
 */
package app.valrevo.service.dto.tvdb.response.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse {

    private LoginData data;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LoginData {

        private String token;
    }
}
