package app.valrevo.service.dto.tmdb.response.tv.details;

import app.valrevo.service.dto.tmdb.response.tv.season.details.TvSeasonDetailsResponseDTO;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class TvDetailsResponseDTO {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private String name;

    @JsonProperty("number_of_seasons")
    private Integer numberOfSeasons;

    /** Saisons ajoutées par append_to_response, sous leur clé "season/N" */
    private Map<String, TvSeasonDetailsResponseDTO> appendedSeasons = new HashMap<>();

    /** Garde les membres "season/N" de la réponse et ignore les autres membres inconnus */
    @JsonAnySetter
    public void addAppendedMember(String key, JsonNode value) {
        if (key.startsWith("season/")) {
            appendedSeasons.put(key, MAPPER.convertValue(value, TvSeasonDetailsResponseDTO.class));
        }
    }
}
