/*
 * Query parameter name used to filter Kitsu searches by free text.
 */
package app.valrevo.service.constantes;

public class ConstantesParamKitsudb {

	public static final String QUERY_PARAM_TEXT = "filter[text]";
	
}
