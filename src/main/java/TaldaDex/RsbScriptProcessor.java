/*
 * Builds an executable node tree from script markup and emits that tree as Java source, an ASP
 * page or a JSP page. parseScript feeds the text, optionally wrapped in an rsb:script root element
 * with a prefix and suffix, to a ScriptParser that calls back into this object. The callbacks add
 * text, comments and processing instructions as print nodes under the parser's current node, and
 * they collect bind failures in a shared error string. After feeding, parseScript raises an
 * exception if any errors were collected; otherwise it binds the root keyword. execute, getRoot
 * and writeScript work on that root, so a parse must come first.
 */
package TaldaDex;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class RsbScriptProcessor implements ScriptExecutable, MarkupHandler
{
	/*
	 * Parses RSBScript documents. The parser reports the markup through the callback methods below;
	 * text, comments and processing instructions are added to the node tree as rsb:print nodes.
	 */

	/*
	 * The script file name, if any.
	 */
	private String fileName = null;
	private String sourceName = null;

	/**
	 * When true, parseScript surrounds the text with an rsb:script element that declares the
	 * namespace under both rsb and RSB prefixes. This lets several top-level elements parse as one
	 * document.
	 */
	public boolean includeWrapper = true;

	/**
	 * Text from bufferText waits here until appendText prints it or an element close flushes it.
	 */
	private StringBuffer pending = new StringBuffer();
	/**
	 * Set once text, a comment or a processing instruction has been printed since the last element
	 * close; it decides whether closes flush pending.
	 */
	private boolean hasPending = false;

	/**
	 * Replaced on every parseScript call. The callbacks read its currentNode, so they only work
	 * while that parser is feeding.
	 */
	private ScriptParser parser;

	private String scriptBody = "";

	public RsbScriptProcessor(String inputFileName)
	{
		if (inputFileName != null)
		{
			// Resolves the path without a request context and derives the source name from the
			// resolved path. A null name leaves both fields null, and loadScript then refuses to
			// run.
			fileName = ScriptUtils.resolvePath((RequestContext)null, inputFileName);
			sourceName = ScriptUtils.getSourceName(this.fileName);
		}

		this.lastPrintParent = null;
		this.printNode = null;
	}

	public RsbScriptProcessor(String inputFileName, String sourceName)
	{
		// Both values are stored exactly as given, with no path resolution.
		this.fileName = inputFileName; this.sourceName = sourceName;
		this.lastPrintParent = null;
		this.printNode = null;
	}

	@Override
	public ScriptKeyword getRoot() { return this.root; }

	@Override
	public void execute(RequestContext context) throws ConversionException 
	{
		try
		{
			// Marks this script's source on the context while the root runs; finally pops it even
			// if execution throws, keeping the stack balanced. With no parsed root, only the push
			// and pop happen.
			if (this.sourceName != null) context.sourceStack.push(this.sourceName);
			if (this.root != null) this.root.execute(context);
		}
		finally
		{
			if (this.sourceName != null) context.sourceStack.pop();
		}
	}

	public void writeScript(CodeWriter writer, String typeName) throws JsonException
	{
		// Chooses the output form from the writer's runtime type; any other writer only receives
		// writeUnsupported for rsb:script.
		if (writer instanceof JavaCodeWriter) this.writeJavaSource((JavaCodeWriter)writer, typeName);
		else if (writer instanceof AspCodeWriter) this.writeAspPage((AspCodeWriter)writer, typeName);
		else if (writer instanceof JspCodeWriter) this.writeJspPage((JspCodeWriter)writer, typeName);
		else writer.writeUnsupported("rsb:script");
	}

	private void writeJavaSource(JavaCodeWriter writer, String typeName) throws JsonException
	{
		writer.write("/*#");
		writer.write("using RSSBus.core").endStatement();
		writer.write("using System.Reflection").endStatement();
		writer.write("#*/").newLine();
		writer.writeFormat("package {0}", new String[]{CodeWriter.packageName(typeName, true)}).endStatement().newLine();
		writer.write("import core.*").endStatement();
		writer.write("import rssbus.*").endStatement();
		writer.write("import rssbus.oputils.common.*").endStatement();
		writer.write("import java.io.*").endStatement();
		writer.newLine();
		String classType = CodeWriter.className(typeName);
		writer.write("/*#[Obfuscation(Feature = \"rename /type:" + CodeWriter.packageName(typeName, false) + "." + classType + "\", Exclude = true)]#*/").newLine();
		writer.writeFormat("public class {0} extends RSBRootKeyWord implements RSBLocalExecutable ", new String[]{classType}).write("{").newLine().newLine().indent();
		this.root.writeInfo(writer, classType);

		this.root.writeBody(writer, false);
		this.root.writeDeclarations(writer, false);
		this.root.writeMethods(writer, false);

		writer.write("public RSBRootKeyWord getRootKeyWord() { return this; } ").newLine().newLine();
		writer.write("public void execRSB(RSBIntContext ");
		writer.writeContextName().write(") throws RSBException { Exec(this, ");
		writer.writeContextName().write("); }").newLine();

		writer.unindent().write("}").newLine();
	}

	private void writeAspPage(AspCodeWriter script, String typeName) throws JsonException
	{
		// Only the last path segment of typeName is used; an empty segment makes this write
		// nothing.
		String file = new File(typeName).getName();

		if (!ScriptUtils.isEmpty(file))
		{
			// The header, info, body and footer options each default to true. The footer closes
			// the try and code block the header opens, so output is balanced only when both are
			// written.
			if (script.getBoolOption("header", true)) 
			{
				script.write("<%@ Page Language=\"C#\" %>").newLine();
				script.write("<%@ import Namespace=\"CData\" %>").newLine();

				script.newLine();

				script.write("<%").newLine().indent();

				script.write("RSBContext ").write(script.getContextVariable()).write(" = null").endStatement();
				script.write("try {").newLine().indent();

				// The rtk option, default empty, is inserted as-is inside a quoted constructor
				// argument.
				script.write(script.getContextVariable()).write(" = new RSBContext(\"" + script.getOption("rtk", "") + "\")").endStatement();
			}

			if (script.getBoolOption("info", true)) this.root.writeInfo(script, file);

			if (script.getBoolOption("body", true)) this.root.writeBody(script, false);

			if (script.getBoolOption("footer", true)) 
			{
				script.unindent().write("} catch (Exception ex) {").newLine().indent();
				// The generated catch reports the exception through the context when it was
				// created and rethrows it otherwise.
				script.write("if (").write(script.getContextVariable()).write(" != null) ").write(script.getContextVariable()).write(".Notify(ex)").endStatement();
				script.write("else throw").endStatement();
				script.unindent().write("}").newLine();
				script.unindent().write("%>").newLine();
			}
		}
	}

	private void writeJspPage(JspCodeWriter script, String typeName) throws JsonException
	{
		// Same structure as the ASP page, but the context is built from application, request and
		// response, and the generated catch covers Throwable.
		String file = new File(typeName).getName();

		if (!ScriptUtils.isEmpty(file))
		{
			if (script.getBoolOption("header", true))
			{
				// The two page directives are written with no newline between them.
				script.write("<%@ page contentType=\"text/html;charset=UTF-8\" language=\"java\" %>");
				script.write("<%@ page import=\"cdata.*\" %>");

				script.write("<%").newLine().indent();

				script.write("RSBContext ").write(script.getContextVariable()).write(" = null").endStatement();
				script.write("try {").newLine().indent();

				script.write(script.getContextVariable()).write(" = new RSBContext(application, request, response, \"" + script.getOption("rtk", "") + "\")").endStatement();
			}

			if (script.getBoolOption("info", true)) this.root.writeInfo(script, file);

			if (script.getBoolOption("body", true)) this.root.writeBody(script, false);

			if (script.getBoolOption("footer", true))
			{
				script.unindent().write("} catch (Throwable ex) {").newLine().indent();
				script.write("if (").write(script.getContextVariable()).write(" != null) ").write(script.getContextVariable()).write(".notify(ex)").endStatement();
				script.write("else throw ex").endStatement();
				script.unindent().write("}").newLine();
				script.unindent().write("%>");
			}
		}
	}

	/**
	 * Used by parseFile; a null or empty value makes it read with the default encoding.
	 */
	public String getEncoding() { return this.encoding; }
	public void setEncoding(String e) {this.encoding = e;}

	private String encoding = null;

	public String getPrefix() {return this.prefix;}
	public String getSuffix() {return this.suffix;}

	private String prefix = null;
	private String suffix = null;

	/**
	 * Reads the whole file into one string and parses it with no prefix or suffix. sourceName
	 * becomes the parse's file name and the path becomes its root path.
	 */
	private void parseFile(String fileName) throws JsonException
	{
		Object senv = null;

		String contents =
			ScriptUtils.isEmpty(this.encoding)? 
				ScriptUtils.readFile(null, fileName, Encodings.DEFAULT) :
				ScriptUtils.readFile((FlowContext)null, fileName, this.encoding);

		this.parseScript(this.sourceName, fileName, contents, null, null);
	}

	/**
	 * Prints pending text up to its last line break and drops the rest. For "abc\r\n  ", the last
	 * "\n" is at index 4 and the '\r' before it moves the cut to 3, printing "abc". Without any
	 * "\n" the whole buffer is printed.
	 */
	private void flushPending()
	{
		String text = null;

		int newLineIndex = this.pending.lastIndexOf("\n");

		if (newLineIndex != -1)
		{
			// Get rid of the linefeed:

			if(newLineIndex > 0 && this.pending.charAt(newLineIndex - 1) == '\r') newLineIndex--;

			text = this.pending.substring(0, newLineIndex);
		}
		else text = this.pending.toString();

		this.printText(text);
	}

	/**
	 * With printNode, remembers the latest print node so consecutive text under the same parent is
	 * appended to it instead of creating sibling nodes.
	 */
	private ScriptNode lastPrintParent;
	/**
	 * Collects bind errors reported by callbacks as text; parseScript resets it to "" before
	 * feeding.
	 */
	private String errors;

	/**
	 * Text arriving while the parser has no current node is dropped. A bind failure is recorded in
	 * errors rather than thrown, so feeding continues and parseScript reports every error at the
	 * end.
	 */
	private void printText(String text)
	{
		try
		{
			ScriptNode parent = this.parser.currentNode;
			if (null == parent) return;

			if (this.lastPrintParent == parent && this.printNode != null)
			{
				this.printNode.append(text);
			}
			else
			{
				ScriptNode node = new ScriptNode(parent, "http://www.rssbus.com/ns?RsbOps/v2/", "rsb:print", "rsb", "print",
					new Vector(), new Vector(), -1,-1, this.parser, this.parser.line);

				node.text.append(text);
				NodeBinder.bind(node);
				parent.addChild(node);
				this.lastPrintParent = parent;
				this.printNode = (PrintKeyword)node.keyword;
			}
		}
		catch(JsonException e)
		{
			this.errors += "Code: " + e.getCode() + "\nMessage: " + EncodingException.describe(e) + "\n";
		}
	}

	private PrintKeyword printNode;

	@Override
	public void appendText(String text)
	{
		if (null == text || text.length() == 0) return;

		this.pending.append(text);
		// Prints the whole buffer, including any text queued earlier by bufferText, then clears
		// it.
		this.printText(this.pending.toString());
		this.hasPending = true;
		this.pending.setLength(0);
	}

	@Override
	public void onIgnoredText(String text) {}

	/**
	 * Flushes pending text only if something was printed since the last close, then binds the
	 * element that is ending.
	 */
	@Override
	public void finishElement(String namespace, String name, String qname, boolean isSynthetic) 
	{
		if (this.hasPending) this.flushPending();
		this.pending.setLength(0);
		this.hasPending = false;

		ScriptNode parent = this.parser.currentNode;

		try
		{
			NodeBinder.bind(parent);

			// Clearing printNode makes text after this element start a new print node instead of
			// merging into the one inside it.
			if (this.printNode != null) this.printNode = null;
		}
		catch(JsonException e)
		{
			this.errors += e.getCode() + " -- " + e.getDetail() + " -- " + EncodingException.describe(e) + "\n";
		}
	}

	@Override
	public void onSkippedText(String text) {}

	@Override
	public void onIndexedText(int index, String text) {}

	@Override
	public void onFormattedText(String text, String[] ignore) {}

	/**
	 * Only queues the text; it reaches the tree through the next appendText or a flush on an
	 * element close.
	 */
	@Override
	public void bufferText(String text) {this.pending.append(text);}

	/**
	 * Wraps the text as "<!" + text + ">", so "-- note --" becomes "<!-- note -->". Each comment
	 * gets its own node, and clearing printNode stops later text from merging into it.
	 */
	@Override
	public void printComment(String text) 
	{
		if (null == text || text.length() == 0) return;

		ScriptNode parent = this.parser.currentNode;
		if (null == parent) return;

		try
		{
			ScriptNode node = new ScriptNode(parent, "http://www.rssbus.com/ns?RsbOps/v2/", "rsb:print", "rsb", "print",
				new Vector(), new Vector(), -1,-1, this.parser, this.parser.line);

			node.text.append("<!" + text + ">");
			NodeBinder.bind(node);
			parent.addChild(node);
			this.printNode = null;
		}
		catch(JsonException e)
		{
			this.errors += "Code: " + e.getCode() + "\nMessage: " + EncodingException.describe(e) + "\n";
		}

		// Set even when binding failed, so the next element close still flushes pending text.
		this.hasPending = true;
	}

	/**
	 * Works like printComment but wraps the text as "<?" + text + "?>".
	 */
	@Override
	public void printProcessingInstruction(String text) 
	{
		if (null == text || text.length() == 0) return;

		ScriptNode parent = this.parser.currentNode;
		if (null == parent) return;

		try
		{
			ScriptNode node = new ScriptNode(parent, "http://www.rssbus.com/ns?RsbOps/v2/", "rsb:print", "rsb", "print",
				new Vector(), new Vector(), -1, -1, this.parser, this.parser.line);

			node.text.append("<?" + text + "?>");
			NodeBinder.bind(node);
			parent.addChild(node);
			this.printNode = null;
		}
		catch(JsonException e)
		{
			this.errors += "Code: " + e.getCode() + "\nMessage: " + EncodingException.describe(e) + "\n";
		}

		this.hasPending = true;
	}

	@Override
	public void onStartDocument(String publicId, String systemId){}

	/**
	 * Does the same flush and reset as finishElement, but without binding the node.
	 */
	@Override
	public void closeTag(String namespace, String name, String qname, boolean isSynthetic) 
	{
		if (this.hasPending) this.flushPending(); 

		// This happens as well in the self-closing tags:
		this.pending.setLength(0);
		this.hasPending = false;
	}

	@Override
	public void onEndDocument(String publicId, String systemId){}

	/**
	 * Moves the parser to the document root as a side effect, so it needs a completed parseScript.
	 */
	public ScriptNode getDocumentRoot() throws EncodingException {this.parser.moveTo("/"); return this.parser.currentNode;}

	/**
	 * Requires a non-empty file name that exists on the local file system; an IOException from the
	 * existence check is also reported as a missing file.
	 */
	public void loadScript() throws JsonException
	{
		// Load from file:

		if (this.fileName == null || this.fileName.equals(""))
			throw new JsonException("rsb:parse", "The script filename should be specified.");

		FileSystem jfs = new LocalFileSystem(null);

		try
		{
			if (!jfs.exists(this.fileName, "")) throw new IOException();
		}
		catch (IOException e)
		{
			throw new JsonException("rsb:parse", "The file '" + this.fileName + "' does not exist.");
		}

		this.parseFile(this.fileName);
	}

	/**
	 * Builds a lenient parser and resets errors before feeding, in this order: wrapper opening,
	 * prefix, body, suffix, wrapper closing.
	 */
	public void parseScript(String fileName, String rootPath, String script, String prefix, String suffix) throws JsonException
	{
		this.sourceName = fileName;

		try
		{
			this.parser = new ScriptParser(this, this);
			this.parser.setPreserveWhitespace(this.preserveWhitespace);
			this.parser.setLenient(true);
			this.parser.rootPath = null == rootPath? "" : rootPath;
			this.parser.fileName = fileName;
			ParserSetup.configure(this.parser);
			this.errors = "";

			this.scriptBody = script;

			if (this.includeWrapper) this.parser.feed("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns?RsbOps/v2/\" xmlns:RSB=\"http://www.rssbus.com/ns?RsbOps/v2/\">");
			if (prefix != null) this.parser.feed(prefix);
			// Record the position where the script body begins.
			this.parser.startLine = this.parser.line - 1;
			this.parser.startColumn = this.parser.column;

			this.parser.feed(script);

			if (suffix != null) this.parser.feed(suffix);

			if (this.includeWrapper) this.parser.feed("</rsb:script>");

			// Errors gathered by the callbacks are checked only after all input has been fed, so
			// one failure does not hide later ones.
			if (!this.errors.equals(""))
			{
				throw new JsonException("rsb:parse", "\n" + errors);
			}

			this.bindRoot();

			if (null == this.root)
			{
				throw new JsonException("rsb:parse", "The RSBScript being parsed is not a well structured XML document.");
			}
		}
		catch(Exception e)
		{
			// Every exception, including the two thrown above, is rethrown as rsb:parse with the
			// collected errors prepended.
			throw new JsonException("rsb:parse", "\n" + errors + "\n " + EncodingException.describe(e));
		}
	}

	public ScriptNode rootNode = null;
	public ScriptKeyword root = null;

	/**
	 * Moves the parser to the document root and takes its keyword as the executable root; a null
	 * keyword there makes parseScript fail.
	 */
	private void bindRoot() throws EncodingException
	{
		this.parser.moveTo("/");
		this.rootNode = this.parser.currentNode;
		this.root = rootNode.keyword;
	}

	/**
	 * Applied to the parser only at the next parseScript call.
	 */
	public void setPreserveWhitespace(boolean p) {this.preserveWhitespace = p;}
	private boolean preserveWhitespace = false;
}
