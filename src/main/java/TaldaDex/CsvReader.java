package TaldaDex;

/**
 * CSV 读取器，负责将 CSV 文本内容解析为字段和记录，并通过监听器回调。
 * 本类实现字符级状态机，以支持带引号、转义、注释和自定义分隔符的多种 CSV 方言。
 * 该类不直接读取数据源，只处理外部传入的数据，不进行任何文件处理。
 * 使用 write/writeChars 推送数据，close 方法收尾处理，flush 方法重置状态。
 */
public class CsvReader implements CharSink, CharWriter
{
	/**
	 * 字段分隔符，默认为逗号。
	 */
	public final String delimiter;
	/**
	 * 记录结束符，若为 NO_CHAR 则使用 \r 或 \n 作为记录结束符。
	 */
	private final Character recordEnd;
	/**
	 * 表示无字符的常量。
	 */
	public static final char NO_CHAR = '\u0000';

	// 状态机状态常量
	private static final int STATE_START_RECORD = 0;
	private static final int STATE_START_FIELD = 1;
	private static final int STATE_IN_FIELD = 2;
	private static final int STATE_AFTER_QUOTE = 3;
	private static final int STATE_DELIMITER_MATCH = 4;
	private static final int STATE_IN_QUOTED = 5;
	private static final int STATE_QUOTE_IN_QUOTED = 6;
	private static final int STATE_COMMENT = 7;
	private static final int STATE_ESCAPED = 8;

	/**
	 * 当前状态机状态。
	 */
	private int state = STATE_START_RECORD;
	/**
	 * 为真时保留字段前后的空白（与构造参数 strictQuotes 相反）。
	 */
	private boolean strictQuotes = false;
	/**
	 * 是否启用注释（以 # 开头）。
	 */
	private boolean commentsEnabled = true;
	/**
	 * 监听器，处理字段和记录事件。
	 */
	private CsvListener listener = null;
	/**
	 * 当前累积的字段内容缓冲区。
	 */
	private StringBuilder buffer = new StringBuilder();
	/**
	 * 字段中最后一个非空白字符的位置。
	 */
	private int lastNonWhitespace = 0;
	/**
	 * 分隔符匹配的当前索引。
	 */
	private int matchIndex;
	/**
	 * 上一个处理过的字符。
	 */
	private char previousChar;
	/**
	 * 当前字段是否被引号包裹。
	 */
	private boolean wasQuoted;
	/**
	 * 自上次重置以来是否已结束过记录。
	 */
	private boolean recordEnded;
	/**
	 * 引号字符。
	 */
	private char quoteChar;
	/**
	 * 转义字符。
	 */
	private char escapeChar;

	/**
	 * 使用指定监听器创建 CSV 读取器，默认分隔符为逗号。
	 * @param incomingListener 监听器
	 */
	public CsvReader(CsvListener incomingListener)
	{
		this(incomingListener, ',');
	}

	/**
	 * 使用指定监听器和分隔符创建 CSV 读取器。
	 * @param incomingListener 监听器
	 * @param delimChar 分隔符
	 */
	public CsvReader(CsvListener incomingListener, char delimChar)
	{
		this(incomingListener, delimChar, true);
	}

	/**
	 * 使用指定监听器、分隔符和空白处理方式创建 CSV 读取器。
	 * @param incomingListener 监听器
	 * @param delimChar 分隔符
	 * @param strictQuotes 是否修剪未加引号字段的空白
	 */
	public CsvReader(CsvListener incomingListener, char delimChar, boolean strictQuotes)
	{
		this(incomingListener, delimChar + "", strictQuotes);
	}

	/**
	 * 使用指定监听器、分隔符字符串和空白处理方式创建 CSV 读取器。
	 * @param incomingListener 监听器
	 * @param delimString 分隔符字符串
	 * @param strictQuotes 是否修剪未加引号字段的空白
	 */
	public CsvReader(CsvListener incomingListener, String delimString, boolean strictQuotes)
	{
		this(incomingListener, delimString, strictQuotes, Character.valueOf(NO_CHAR));
	}

	/**
	 * 使用指定监听器、分隔符字符串、空白处理方式和记录结束符创建 CSV 读取器。
	 * @param incomingListener 监听器
	 * @param delimString 分隔符字符串
	 * @param strictQuotes 是否修剪未加引号字段的空白
	 * @param recordEnd 记录结束符
	 */
	public CsvReader(CsvListener incomingListener, String delimString, boolean strictQuotes, Character recordEnd)
	{
		if (Strings.isEmpty(delimString))
			delimString = ",";

		delimiter = delimString;
		this.recordEnd = recordEnd;
		listener = incomingListener;
		this.strictQuotes = !strictQuotes;
		quoteChar = '"';
		escapeChar = NO_CHAR;
		flush();
	}

	/**
	 * 判断是否启用注释。
	 * @return 是否启用注释
	 */
	public boolean isCommentsEnabled()
	{
		return commentsEnabled;
	}

	/**
	 * 设置是否启用注释。
	 * @param commentsEnabled 是否启用注释
	 */
	public void setCommentsEnabled(boolean commentsEnabled)
	{
		this.commentsEnabled = commentsEnabled;
	}

	/**
	 * 获取引号字符。
	 * @return 引号字符
	 */
	public char getQuoteChar()
	{
		return quoteChar;
	}

	/**
	 * 设置引号字符。
	 * @param quoteChar 引号字符
	 */
	public void setQuoteChar(char quoteChar)
	{
		this.quoteChar = quoteChar;
	}

	/**
	 * 获取转义字符。
	 * @return 转义字符
	 */
	public char getEscapeChar()
	{
		return escapeChar;
	}

	/**
	 * 设置转义字符。
	 * @param escapeChar 转义字符
	 */
	public void setEscapeChar(char escapeChar)
	{
		this.escapeChar = escapeChar;
	}

	/**
	 * 判断是否设置了转义字符。
	 * @return 是否设置了转义字符
	 */
	public boolean hasEscapeChar()
	{
		return escapeChar != NO_CHAR;
	}

	/**
	 * 设置监听器。
	 * @param listener 监听器
	 */
	public void setListener(CsvListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 处理字符串，将其拆分为字符逐个处理。
	 * @param string 要处理的字符串
	 * @throws Exception 处理异常
	 */
	public void processString(String string) throws Exception
	{
		for (int i = 0; i < string.length(); i++)
		{
			char ch = string.charAt(i);
			processChar(ch);
		}
	}

	/**
	 * 写入字符数组。
	 * @param bytes 字符数组
	 * @throws Exception 处理异常
	 */
	@Override
	public void write(char[] bytes) throws Exception 
	{
		write(bytes, 0, bytes.length);
	}

	/**
	 * 写入字符数组的指定区间。
	 * @param bytes 字符数组
	 * @param start 起始位置
	 * @param length 长度
	 * @throws Exception 处理异常
	 */
	@Override
	public void write(char[] bytes, int start, int length) throws Exception 
	{
		// 循环处理每个字符，实际处理由 processChar 完成
		for (int i = 0; i < length; i++)
			processChar(bytes[start + i]);
	}

	/**
	 * 重置解析器状态。
	 */
	@Override
	public void flush()
	{
		state = STATE_START_RECORD;
		recordEnded = false;
		resetFields();
	}

	/**
	 * 关闭时若仍有未完成的记录或字段，则尝试结束并提交，否则可能会丢数据。
	 * @throws Exception 处理异常
	 */
	@Override
	public void close() throws Exception
	{
		if (state != STATE_START_RECORD)
		{
			// 若始终没有遇到换行符，则可能还有一条待提交的记录
			if (this.recordEnd.charValue() != NO_CHAR)
				processChar(this.recordEnd.charValue());
			else
				processChar('\n');
		}

		if (state == STATE_IN_QUOTED)
			throw new Exception("The format for the csv file is not correct.");

		flush();
	}

	/**
	 * 重置字段相关变量。
	 */
	private void resetFields()
	{
		buffer.setLength(0);
		lastNonWhitespace = 0;
		matchIndex = 0;
		wasQuoted = false;
	}

	/**
	 * 根据当前是否处于引号模式，决定以哪一种方式保存字段内容。
	 * @param isQuoted 是否处于引号内
	 * @param strictQuotes 是否保留空白
	 */
	private void saveField(boolean isQuoted, boolean strictQuotes) 
	{
		// 引号字段原样提交；否则在不保留空白时修剪尾部空白
		if (isQuoted)
			emitField(false);
		else
			emitField(!strictQuotes);
	}

	/**
	 * 将字段内容回调给监听器并清空相关变量。
	 * @param trimWhitespace 是否修剪尾部空白
	 */
	private void emitField(boolean trimWhitespace) 
	{
		if (listener != null)
		{
			String value = "";
			if (trimWhitespace)
			{
				// 截取到最后一个非空白字符
				int len = Math.min(lastNonWhitespace, buffer.length());
				if (len > 0)
					value = buffer.substring(0, len);
			}
			else
				value = buffer.toString();
			
			listener.onField(value);
		}
		resetFields();
	}

	/**
	 * 标记记录结束，通知监听器并回到记录开始状态。
	 * @param incomingEndOfRecord 记录结束符
	 */
	private void endRecord(char incomingEndOfRecord)
	{
		recordEnded = true;
		if (listener != null)
			listener.onRecordEnd();
		previousChar = incomingEndOfRecord;
		state = STATE_START_RECORD;
	}

	/**
	 * 处理单个字符。
	 * @param ch 字符
	 * @throws Exception 处理异常
	 */
	private void processChar(char ch) throws Exception
	{
		// 状态机实现，根据当前状态处理传入字符。
		switch (state)
		{
			// 记录开始状态，处理连续的换行符和注释行
			case STATE_START_RECORD:
				if (previousChar == '\r' && ch == '\n')
				{
					// 上一个字符为回车，且当前字符为换行，忽略
				}
				else if (previousChar == '\r' && ch == '\r')
				{
					// 上一个字符为回车，且当前字符为回车，记录结束
					endRecord(ch);
				}
				else if (previousChar == '\n' && ch == '\n')
				{
					// 上一个字符为换行，当前字符为换行，记录结束
					endRecord(ch);
				}
				else if (commentsEnabled && !recordEnded && ch == '#')
					state = STATE_COMMENT;
				else
				{
					state = STATE_START_FIELD;
					// 重新调用 processChar()
					processChar(ch);
				}

				break;

			// 字段开始状态
			case STATE_START_FIELD:
				// 匹配分隔符的第一个字符
				if (ch == delimiter.charAt(0))
				{
					state = STATE_DELIMITER_MATCH;
					// 0 索引字符已处理；处理下一个字符
					matchIndex = 1;
				}
				else if (isEndOfRecord(ch))
				{
					emitField(!strictQuotes);
					endRecord(ch);
				}
				else if (strictQuotes && isWhitespace(ch))
				{
					// 保留前导空白
					wasQuoted = false;
					state = STATE_IN_FIELD;
					// 重新调用 processChar()
					processChar(ch);
				}
				else if (isWhitespace(ch))
					// 这里，移除前导空格；状态稍后决定是否为有效字段
					;
				else if (ch == quoteChar)
				{
					wasQuoted = true;
					state = STATE_IN_QUOTED;
				}
				else
				{
					state = STATE_IN_FIELD;
					// 重新调用 processChar()
					processChar(ch);
				}

				break;

			// 实际字段内容字符处理，会追加到缓冲区
			case STATE_IN_FIELD:
				// 不会修剪字段值，由 emitField() 处理
				if (isEndOfRecord(ch))
				{
					emitField(!strictQuotes);
					endRecord(ch);
				}
				else if (ch == delimiter.charAt(0))
				{
					state = STATE_DELIMITER_MATCH;
					// 处理分隔符的第一个字符
					matchIndex = 1;
				}
				else
				{
					// 追加当前字符
					buffer.append(ch);
					// 记录最后一个非空白字符的位置，用于修剪
					if (!isWhitespace(ch))
						lastNonWhitespace = buffer.length();
				}
				break;

			// 引号刚结束之后的位置，只可能是分隔符或换行符才有效。
			case STATE_AFTER_QUOTE:
				// 匹配分隔符的第一个字符
				if (ch == delimiter.charAt(0))
				{
					state = STATE_DELIMITER_MATCH;
					// 0 索引字符已处理；处理下一个字符
					matchIndex = 1;
				}
				else if (isEndOfRecord(ch))
				{
					saveField(wasQuoted, strictQuotes);
					endRecord(ch);
				}
				// 其它字符被忽略。
				break;

			// 匹配分隔符的其余字符。
			case STATE_DELIMITER_MATCH:
				// 已匹配整个分隔符，准备开始新字段。
				if (matchIndex >= delimiter.length())
				{
					// 保存当前字段
					saveField(wasQuoted, strictQuotes);
					state = STATE_START_FIELD;
					// 重新处理当前字符
					processChar(ch);
				}
				// 若还不匹配，检查分隔符的下一个字符
				else if (ch != delimiter.charAt(matchIndex))
				{
					// 发现部分匹配。追加之前匹配的字符（不包含当前字符）。
					buffer.append(delimiter, 0, matchIndex);
					// 转移到字段处理模式，重新处理当前字符
					state = STATE_IN_FIELD;
					processChar(ch);
				}
				else
					// 当前字符是分隔符中的下一个字符
					matchIndex++;
				break;

			// 字段数据 - 引号字符串中数据
			case STATE_IN_QUOTED:
				// 转义序列
				if (hasEscapeChar())
				{
					// 忽略转义字符，进入 STATE_ESCAPED
					if (ch == escapeChar)
						state = STATE_ESCAPED;
					// 引号字符，进入 STATE_AFTER_QUOTE
					else if (ch == quoteChar)
					{
						wasQuoted = true;
						state = STATE_AFTER_QUOTE;
					}
					// 若是其它字符，直接追加到缓冲区
					else
						buffer.append(ch);
				}
				else
				{
					if (ch == quoteChar)
						state = STATE_QUOTE_IN_QUOTED;
					// 若是非引号，直接追加到缓冲区
					else
						buffer.append(ch);
				}
				break;

			// 找到了一个引号，可能是值的终止引号，也可能是双引号转义方式。
			case STATE_QUOTE_IN_QUOTED:
				// 引号在引号字段中，表示引号后跟另一个引号，只追加一个引号
				if (ch == quoteChar)
				{
					buffer.append(ch);
					state = STATE_IN_QUOTED;
				}
				// 引号字段结束
				else
				{
					wasQuoted = true;
					state = STATE_AFTER_QUOTE;
					processChar(ch);
				}

				break;

			// 未处理的注释块，忽略，除非是记录结束。
			case STATE_COMMENT:
				if (isEndOfRecord(ch))
				{
					previousChar = ch;
					state = STATE_START_RECORD;
				}

				break;

			// 之前见过一个转义字符，处理当前字符
			case STATE_ESCAPED:
				if (ch != quoteChar)
					// 若刚遇到的不是引号，之前遇到的是单独一个转义符放进去
					buffer.append(escapeChar);
				buffer.append(ch);
				// 回到引号字段
				state = STATE_IN_QUOTED;
				break;


		}

	}

	private boolean isEndOfRecord(char incomingChar)
	{
		if (this.recordEnd.charValue() != NO_CHAR)
			return incomingChar == this.recordEnd.charValue();
		else
			return incomingChar == '\r' || incomingChar == '\n';
	}

	/**
	 * 判断指定字符是否为空白字符。
	 * @param _char 字符
	 * @return 是否为空白字符
	 */
	private boolean isWhitespace(char _char)
	{
		return Character.isWhitespace(_char);
	}

	@Override
	public void writeChars(char[] chars, int start, int length) throws Exception
	{
		write(chars, start, length);
	}

}
