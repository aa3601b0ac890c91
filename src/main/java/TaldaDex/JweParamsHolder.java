/*
 * Names a ParameterContainer type for JWE parameters, without adding members.
 */
package TaldaDex;

public interface JweParamsHolder extends ParameterContainer {
}
