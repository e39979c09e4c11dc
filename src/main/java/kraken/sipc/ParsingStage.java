/*
 * Steps of reading one message, taken in order: start line, headers, then body.
 */
package kraken.sipc;

public enum ParsingStage {
    StartLine, Header, Body
}
