/*
 * Request body holding a single API key, with Lombok-generated accessors and constructors.
 */
package app.valrevo.service.dto.tvdb.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoginRequest {

    private String apikey;

}
