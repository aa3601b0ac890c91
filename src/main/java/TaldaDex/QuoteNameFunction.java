/*
 * Implements QUOTENAME. It wraps a string of 1 to 128 characters in delimiters and doubles each
 * closing delimiter inside it. Null, empty and longer input return null.
 */
package TaldaDex;

public class QuoteNameFunction extends SqlFunction {
  public QuoteNameFunction() {
    super("QUOTENAME", 12, 1, 2);
  }

  @Override
  public Object evaluate(Object[] parameters) throws Exception {
    this.validateArguments(parameters);
    if (isNull(parameters[0]) || TypeConverter.asString(parameters[0], (String) null).length() <= 0 || TypeConverter.asString(parameters[0], (String) null).length() > 128) {
      return null;
    } else {
      String _str = TypeConverter.asString(parameters[0], (String) null);
      char _delim;
      // The first character of a non-empty second argument is the delimiter. A missing, null or
      // empty second argument gives ']'.
      if (parameters.length > 1 && !isNull(parameters[1]) && TypeConverter.asString(parameters[1], (String) null).length() > 0) {
        _delim = TypeConverter.asString(parameters[1], (String) null).charAt(0);
      } else {
        _delim = ']';
      }

      // '[' is normalized to ']', so bracket quoting always opens with '[' and closes with ']'.
      if (_delim == '[') {
        _delim = ']';
      }

      StringBuffer _result = new StringBuffer();
      // For example, "a]b" becomes "[a]]b]", and with delimiter '"' the input x"y becomes "x""y".
      // Any other delimiter is used on both sides.
      if (_delim == ']') {
        _result.append('[');
      } else {
        _result.append(_delim);
      }

      // double every occurrence of the closing delimiter
      for (int i = 0; i < _str.length(); ++i) {
        char c = _str.charAt(i);
        if (c == _delim) {
          _result.append(c).append(c);
        } else {
          _result.append(c);
        }
      }

      _result.append(_delim);
      return _result.toString();
    }
  }
}
