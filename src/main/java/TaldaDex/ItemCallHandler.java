package TaldaDex;

import java.util.Vector;

public class ItemCallHandler implements FlowContext
{
	private Callback callback = null;
	private RequestContext connection = null;
	private WrappedItem firstAuxItem = null;
	private WrappedItem secondAuxItem = null;
	private WrappedItem mainItem = null;
	private static final String OPERATION_MISSING_MESSAGE = "The operation must be specified.";
	
	/**
	 *  Constructor of ItemCallHandler
	 *	
	 *	@param connection A valid RequestContext
	 */
	public ItemCallHandler(RequestContext connection)
	{
		// The current request context used to communicate with the engine.
		this.connection = connection;

		// Initialize the main item of the call handler.
		ItemData item = connection.getMainItem();
		// The main item is optional here, and it is marked as an output target when present.
		// Methods that use mainItem directly, such as setAttribute, removeAttribute and publish,
		// fail with a NullPointerException if the context had none.
		if (item != null) {
			mainItem = new WrappedItem(item);
			mainItem.setOutput(true);
		}

		// Initialize the auxiliar item of the call handler if one is
		// present.
		ItemData itemData = connection.getFirstAuxItem();
		// The first auxiliary item is left unmarked as output, so output-checking calls refuse it
		// as a target.
		if (itemData != null)
			firstAuxItem = new WrappedItem(itemData);

		// Initialize the second auxiliar item of the call handler if one is
		// present.
		itemData = connection.getSecondAuxItem();
		// The second auxiliary item is marked as output. executeRequest also passes it as the
		// second output of every multi-value call.
		if (itemData != null) {
			secondAuxItem = new WrappedItem(itemData);
			secondAuxItem.setOutput(true);
		}

		// Get the callback present in the request.
		callback = connection.getCallback();
	}
	
	/**
	 *  Constructor of ItemCallHandler
	 *  
	 *  @param connection A valid RequestContext
	 *  @param firstAuxItem A valid WrappedItem of auxiliar data
	 *  @param mainItem A valid WrappedItem of main data
	 *  @param secondAuxItem A valid WrappedItem of second auxiliar data
	 *  @param callback A valid callback for publishing
	 */
	public ItemCallHandler(RequestContext connection, WrappedItem firstAuxItem, WrappedItem mainItem, WrappedItem secondAuxItem, Callback callback)
	{
		// The current request context used to communicate with the engine.
		this.connection = connection;

		// Initialize the main item of the call handler.
		this.mainItem = mainItem;
		// Unlike the one-argument constructor, this one requires a non-null mainItem and
		// secondAuxItem, because setOutput is called on both without a null check. A null
		// firstAuxItem or callback is accepted.
		this.mainItem.setOutput(true);

		// Initialize the auxiliar item of the call handler.
		this.firstAuxItem = firstAuxItem;

		// Initialize the second auxiliar item of the call handler.
		this.secondAuxItem = secondAuxItem;
		this.secondAuxItem.setOutput(true);

		// The callback used for publishing.
		this.callback = callback;
	}

	/**
	 *	Sets the value of an attribute in the main item of the current flow.
	 *  
	 *	@param attribute The name of the attribute to modify.
	 *  @param value The new value for the attribute.
	 */
	public void setAttribute(String attribute, String value)
		throws JsonException
	{
		mainItem.setAttribute(attribute, value);

		return;
	}

	/**
	 *	Calls an operation.
	 *		
	 *	@param operation The currently executing operation.
	 */
	@Override
	public void call(String operation)
		throws JsonException
	{
		// This only checks for null, not emptiness. The operation runs with no input, no call
		// arguments and no output items.
		if (operation == null)
			throw new JsonException("rsb:call", OPERATION_MISSING_MESSAGE);

		connection.invoke(operation, (ItemData) null, (Callback) null,
			(ItemData) null, (ItemData) null);
		return;
	}
	
	/**
	 *	Calls an operation by reference.
	 *
	 *	@param operation The operation reference.
	 */
	@Override
	public void callByRef(ItemRef operation)
		throws JsonException
	{
		if (operation == null)
			throw new JsonException("rsb:call", OPERATION_MISSING_MESSAGE);

		connection.invoke(operation, (ItemData) null, (Callback) null,
			(ItemData) null, (ItemData) null);
		return;
	}

	/**
	 *	Calls asynchronously an operation.
	 *
	 *	@param operation The currently executing operation.
	 */
	@Override
	public void callAsync(String operation)
		throws JsonException
	{
		callAsyncWithTwoOutputs(operation, null, null, null, null);
	}

	/**
	 *	Calls an operation by reference using an item that acts as the input.
	 *
	 *	@param operation The operation reference.
	 *	@param input An item that acts as the input.
	 */
	@Override
	public void callByRefWithInput(ItemRef operation, ScriptItem input)
		throws JsonException
	{
		callWithInputItem(null, operation, input);
	}

	/**
	 *	Calls an operation using an item that acts as the input.
	 *	
	 *	@param operation The currently executing operation.
	 *	@param input An item that acts as the input.
	 */
	@Override
	public void callWithInput(String operation, ScriptItem input)
		throws JsonException
	{
		callWithInputItem(operation, (ItemRef) null, input);
	}
	
	/**
	 *	Calls an operation by name or by reference using an item that acts as the input.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param methodRef The operation reference.
	 *	@param input An item that acts as the input.
	 */
	public void callWithInputItem(
		String operation,
		ItemRef methodRef,
		ScriptItem input
	)
		throws JsonException
	{
		ItemData data = null;

		if (operation == null && methodRef == null)
			throw new JsonException("rsb:call", OPERATION_MISSING_MESSAGE);

		// A null input becomes an empty item, so the operation always receives a non-null input.
		if (input == null)
			input = new WrappedItem(new ItemData());

		// Only WrappedItem inputs can be unwrapped into ItemData for the engine. Any other
		// ScriptItem is rejected with a JsonException.
		if (input instanceof WrappedItem) {
			data = ((WrappedItem) input).getItem();
			// When both a name and a reference are given, the name wins and methodRef is ignored.
			if (operation != null)
				connection.invoke(operation, data, (Callback) null,
					(ItemData) null, (ItemData) null);
			else
				connection.invoke(methodRef, data, (Callback) null,
					(ItemData) null, (ItemData) null);
		}
		else
			throw new JsonException("rsb:call",
				"The input item used with the call is not a valid Conduit item.");

		return;
	}

	/**
	 *	Calls asynchronously an operation using an item that acts as the input.
	 *
	 *	@param operation The currently executing operation.
	 *	@param input An item that acts as the input.
	 */
	@Override
	public void callAsyncWithInput(String operation, ScriptItem input)
		throws JsonException
	{
		callAsyncWithTwoOutputs(operation, input, null, null, null);
	}

	/**
	 *	Calls an operation with additional arguments using an item that acts as the input.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 */
	@Override
	public void callWithInputAndArgs(
		String operation,
		ScriptItem input,
		CallArgs args
	)
		throws JsonException
	{
		callWithArgs(operation, null, input, args);

		return;
	}
	
	/**
	 *	Calls an operation by reference with additional arguments using an item that acts as the input.
	 *	
	 *	@param methodRef The operation reference.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 */
	@Override
	public void callByRefWithInputAndArgs(
		ItemRef methodRef,
		ScriptItem input,
		CallArgs args
	)
		throws JsonException
	{
		callWithArgs(null, methodRef, input, args);

		return;
	}
	
	/**
	 *	Calls an operation with additional arguments using an item that acts as the input.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param methodRef The operation reference.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 */
	public void callWithArgs(
		String operation,
		ItemRef methodRef,
		ScriptItem input,
		CallArgs args
	)
		throws JsonException
	{
		ItemData data = null;
		Callback cb = null;

		if (operation == null && methodRef == null)
			throw new JsonException("rsb:call", OPERATION_MISSING_MESSAGE);

		if (input == null)
			input = new WrappedItem(new ItemData());

		if (input instanceof WrappedItem) {
			data = ((WrappedItem) input).getItem();
			CallArgsWrapper call = new CallArgsWrapper(args);
			if (operation != null)
				connection.invoke(operation, data, call, (ItemData) null,
					(ItemData) null);
			else
				connection.invoke(methodRef, data, call, (ItemData) null,
					(ItemData) null);
		}
		else
			throw new JsonException("rsb:call",
				"The input item used with the call is not a valid Conduit item.");

		return;
	}

	/**
	 *	Calls an operation asynchronously with additional arguments using an item that acts as the input.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 */
	@Override
	public void callAsyncWithArgs(
		String operation,
		ScriptItem input,
		CallArgs args
	)
		throws JsonException
	{
		callAsyncWithTwoOutputs(operation, input, args, null, null);
	}

	/**
	 *	Calls an operation by reference using an item that acts as the input and an item that acts as the output.
	 *		
	 *	@param methodRef The operation reference.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 *	@param output An item that acts as the output.
	 */
	@Override
	public void callByRefWithOutput(
		ItemRef methodRef,
		ScriptItem input,
		CallArgs args,
		ScriptItem output
	)
		throws JsonException
	{
		callWithOutputArgs(null, methodRef, input, args, output);
		
		return;
	}
	
	/**
	 *	Calls an operation using an item that acts as the input and an item that acts as the output.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 *	@param output An item that acts as the output.
	 */
	@Override
	public void callWithOutput(
		String operation,
		ScriptItem input,
		CallArgs args,
		ScriptItem output
	)
		throws JsonException
	{
		callWithOutputArgs(operation, null, input, args, output);
		
		return;
	}
	
	/**
	 *	Calls an operation using an item that acts as the input
	 *  and an item that acts as the output.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param methodRef The operation reference.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 *	@param output An item that acts as the output.
	 */
	public void callWithOutputArgs(
		String operation,
		ItemRef methodRef,
		ScriptItem input,
		CallArgs args,
		ScriptItem output
	)
		throws JsonException
	{
		ItemData data = null;
		ItemData out = null;
		Callback cb = null;
		
		if (operation == null && methodRef == null)
			throw new JsonException("rsb:call", OPERATION_MISSING_MESSAGE);

		if (input == null)
			input = new WrappedItem(new ItemData());
		// A substituted output must be marked as output, or the isOutputAllowed check below would
		// reject the item this method just created.
		if (output == null) {
			output = new WrappedItem(new ItemData());
			((WrappedItem) output).setOutput(true);
		}

		if (input instanceof WrappedItem) {
			data = ((WrappedItem) input).getItem();
			if (output instanceof WrappedItem) {
				// We can use the output item as an output item for other call.
				WrappedItem outputItem = ((WrappedItem) output);
				// Only items marked with setOutput(true) may receive results. Items handed out by
				// createItem, createItemFrom and the defaults created here are marked. The first
				// auxiliary item from the one-argument constructor is not marked, so passing it as
				// an output throws.
				if ( outputItem.isOutputAllowed() ) {
					out = outputItem.getItem();
					cb = null;
					CallArgsWrapper call = new CallArgsWrapper(args);
					if (operation != null)
						connection.invoke(operation, data, call, out, (ItemData) null);
					else
						connection.invoke(methodRef, data, call, out, (ItemData) null);
				} else {
					throw new JsonException("rsb:call", "Input item cannot be used as an output item for another operation.");
				}
			} else {
				throw new JsonException("rsb:call", "The input item used with the call is not a valid Conduit item." );
			}
		} else {
			throw new JsonException("rsb:call", "The input item used with the call is not a valid Conduit item." );
		}
		
		return;
	}

	/**
	 *	Calls an operation asynchronously using an item that acts as the input and an item that acts as the output.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 *	@param output An item that acts as the output.
	 */
	@Override
	public void callAsyncWithOutput(
		String operation,
		ScriptItem input,
		CallArgs args,
		ScriptItem output
	)
		throws JsonException
	{
		callAsyncWithTwoOutputs(operation, input, args, output, null);
	}

	/**
	 *	Calls an operation by reference using an item that acts as the input and two items that act as the outputs.
	 *		
	 *	@param methodRef The operation reference.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 *	@param firstOutput An item that acts as the first output.
	 *	@param secondOutput An item that acts as the second output.
	 */
	public void callByRefWithTwoOutputs(
		ItemRef methodRef,
		ScriptItem input,
		CallArgs args,
		ScriptItem firstOutput,
		ScriptItem secondOutput
	)
		throws JsonException
	{
		callWithTwoOutputsFull(null, methodRef, input, args, firstOutput,
			secondOutput);
		
		return;
	}
	
	/**
	 *	Calls an operation using an item that acts as the input
	 *  and two items that act as the outputs.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 *	@param firstOutput An item that acts as the first output.
	 *	@param secondOutput An item that acts as the second output.
	 */
	@Override
	public void callWithTwoOutputs(
		String operation,
		ScriptItem input,
		CallArgs args,
		ScriptItem firstOutput,
		ScriptItem secondOutput
	)
		throws JsonException
	{
		callWithTwoOutputsFull(operation, null, input, args, firstOutput,
			secondOutput);
		
		return;
	}
	
	/**
	 *	Calls an operation using an item that acts as the input
	 *  and two items that act as the outputs.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param methodRef The operation reference.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 *	@param firstOutput An item that acts as the first output.
	 *	@param secondOutput An item that acts as the second output.
	 */
	public void callWithTwoOutputsFull(
		String operation,
		ItemRef methodRef,
		ScriptItem input,
		CallArgs args,
		ScriptItem firstOutput,
		ScriptItem secondOutput
	)
		throws JsonException
	{
		ItemData data = null;
		ItemData output1 = null;
		ItemData output2 = null;
		Callback cb = null;
		
		if ( operation == null && methodRef == null )
			throw new JsonException("rsb:call", OPERATION_MISSING_MESSAGE);

		if (input == null)
			input = new WrappedItem(new ItemData());
		// Each missing output gets its own empty item marked as output, so an operation can always
		// be given two targets even when the caller wants neither.
		if (firstOutput == null) {
			firstOutput = new WrappedItem(new ItemData());
			((WrappedItem) firstOutput).setOutput(true);
		}
		if (secondOutput == null) {
			secondOutput = new WrappedItem(new ItemData());
			((WrappedItem) secondOutput).setOutput(true);
		}

		if (input instanceof WrappedItem) {
			data = ((WrappedItem) input).getItem();
			if (firstOutput instanceof WrappedItem) {
				if (secondOutput instanceof WrappedItem) {
					// We can use the output item as an output item for other call.
					WrappedItem firstWrappedOutput = ((WrappedItem) firstOutput);
					WrappedItem secondWrappedOutput = ((WrappedItem) secondOutput);
					// Both outputs are checked before invoke, so a refusal on either means the
					// operation never runs.
					if ( firstWrappedOutput.isOutputAllowed() == false ) {
						throw new JsonException("rsb:call", "Input item cannot be used as an output item for another operation.");
					}
					if ( secondWrappedOutput.isOutputAllowed() == false ) {
						throw new JsonException("rsb:call", "Input item cannot be used as an output item for another operation.");
					}
					cb = null;
					CallArgsWrapper call = new CallArgsWrapper(args);
					if (operation != null)
						connection.invoke(operation, data, call, firstWrappedOutput.getItem(), secondWrappedOutput.getItem());
					else
						connection.invoke(methodRef, data, call, firstWrappedOutput.getItem(), secondWrappedOutput.getItem());
				} else {
					throw new JsonException("rsb:call", "The input item used with the call is not a valid Conduit item." );
				}
			} else {
				throw new JsonException("rsb:call", "The input item used with the call is not a valid Conduit item." );
			}
		} else {
			throw new JsonException("rsb:call", "The input item used with the call is not a valid Conduit item." );
		}	
		
		return;
	}

	/**
	 *	Calls an operation asynchronously using an item that acts as the input and two items that act as the outputs.
	 *		
	 *	@param operation The currently executing operation.
	 *	@param input An item that acts as the input.
	 *	@param args Extended arguments to be passed to a call.
	 *	@param firstOutput An item that acts as the first output.
	 *	@param secondOutput An item that acts as the second output.
	 */
	@Override
	public void callAsyncWithTwoOutputs(
		String operation,
		ScriptItem input,
		CallArgs args,
		ScriptItem firstOutput,
		ScriptItem secondOutput
	)
		throws JsonException
	{
		// Unlike the synchronous variants, a null operation here is reported under
		// "rsb:callasync", and no ItemRef form exists. The output-permission failures below still
		// use "rsb:call".
		if (operation == null)
			throw new JsonException("rsb:callasync", OPERATION_MISSING_MESSAGE);

		ItemData data = null;
		ItemData firstTarget = null;
		ItemData secondTarget = null;

		// Non-null writers are cast to WrappedItem without an instanceof check, so any other
		// ScriptItem fails with ClassCastException rather than a JsonException. Null input and
		// outputs stay null and are passed to invoke as such, with no empty items created for
		// them.
		if (input != null)
			data = ((WrappedItem) input).getItem();
		if (firstOutput != null)
			firstTarget = ((WrappedItem) firstOutput).getItem();
		if (secondOutput != null)
			secondTarget = ((WrappedItem) secondOutput).getItem();

		// The output-permission checks run only after every getItem call, but still before invoke,
		// so a refused output means no operation runs.
		if ( firstOutput != null ) {
			if ( ((WrappedItem) firstOutput).isOutputAllowed() == false ) {
				throw new JsonException("rsb:call", "Input item cannot be used as an output item for another operation.");
			}
		}
		if ( secondOutput != null ) {
			if ( ((WrappedItem) secondOutput).isOutputAllowed() == false ) {
				throw new JsonException("rsb:call", "Input item cannot be used as an output item for another operation.");
			}
		}
		// The CallArgs go to invoke unchanged here, whereas the synchronous paths wrap them in
		// CallArgsWrapper.
		connection.invoke(operation, data, args, firstTarget, secondTarget);
		return;
	}

	/**
	 *	Removes the given attribute from the main item.
	 *
	 *	@param name The name of the attribute to remove.
	 */
	@Override
	public void removeAttribute(String name)
		throws JsonException
	{
		// The name "*" is used by publish to clear every attribute of the main item.
		mainItem.removeAttribute(name);
	}

	/**
	 *	Creates an empty item.
	 *
	 *	@returns An object that can be used as an item.
	 */
	@Override
	public ScriptItem createItem()
	{
		ItemData data = new ItemData();
		WrappedItem item = new WrappedItem(data);
		item.setOutput(true);

		return item;
	}
	
	/**
	 *	Creates an empty item. The non-null items of the array
	 *  are collected but not copied into the new item.
	 *
	 *	@param writers An array of items.
	 *	@returns An object that can be used as an item.
	 */
	public ScriptItem createItemFrom( ScriptItem writers[] )
		throws JsonException
	{
		ItemData data = new ItemData();
		if ( writers != null )
		{
			// The non-null writers are gathered into a local vector that is never read, so the
			// returned item is always empty whatever the array holds. A null or empty array gives
			// the same result.
			Vector vec = new Vector();
			
			for ( int i = 0; i < writers.length; i++ )
			{
				if ( writers[ i ] != null )
					vec.add( writers[ i ] );
			}
		}
		WrappedItem item = new WrappedItem( data );
		// The new item is marked as output so it can serve as a target in the output-checking
		// calls.
		item.setOutput(true);
		return item;
	}
	
	/**
	 *	Returns the request context contained in the object.
	 *
	 *	@returns A request context wrapped in ItemCallHandler class.
	 */
	public RequestContext getConnection() {return connection;}
	
	/**
	 *	Invokes a call that can return 0..N values.
	 *		
	 *	@param operation A call operation to execute.
	 *	@param input An item that acts as the input.
	 *	@returns The items returned by the execution of the call.
	 */
	@Override
	public ScriptItem[] callMultiple(String operation, ScriptItem input)
		throws JsonException
	{
		// The request is built from the top of the connection's path stack without popping it. The
		// cast assumes that top entry is a String.
		CallRequest request = new CallRequest(connection, (String) connection.pathStack.peek(), operation);
		return executeRequest(request, input, null);
	}
	
	/**
	 *	Invokes a call that can return 0..N values.
	 *		
	 *	@param operation A call operation to execute.
	 *	@param input An item that acts as the input.
	 *  @param output An item that acts as the output.
	 *	@returns The items returned by the execution of the call.
	 */
	@Override
	public ScriptItem[] callMultipleWithOutput(String operation, ScriptItem input, ScriptItem output)
		throws JsonException
	{
		CallRequest request =  new CallRequest(connection, (String) connection.pathStack.peek(), operation);
		return executeRequest(request, input, output);
	}

	/**
	 *	Returns the value of the given attribute from the first auxiliary item.
	 *
	 *	@param attrName The name of the attribute.
	 *	@return The value of the attribute.
	 */
	@Override
	public String getAttribute(String attrName) throws JsonException 
	{
		// The attribute readers go to the first auxiliary item, while the writers go to the main
		// item. With no auxiliary item in the context, these calls throw a NullPointerException.
		return firstAuxItem.getAttribute(attrName);
	}
	
	/**
	 *	Returns the value at the given index of an attribute from the first auxiliary item.
	 *	
	 *	@param attrName The name of the attribute for which value is to be obtained.
	 *	@param i The index of the value in case the attribute have a sequence of values.
	 */
	@Override
	public String getAttributeAt(String attrName, int i) throws JsonException 
	{
		return firstAuxItem.getAttributeAt(attrName,i);
	}

	/**
	 *	Returns the number of occurrences (values) it finds for a particular attribute.
	 *	
	 *	@param attrName The name of the attribute used for counting the number of occurrences.
	 *	@returns The number of occurrences of the given attribute.
	 *	@exception JsonException It is thrown if cannot access the attribute.
	 */
	@Override
	public int getAttributeCount(String attrName) throws JsonException 
	{
		return firstAuxItem.getAttributeCount(attrName);
	}
	
	/**
	 *	Returns the first auxiliary item in the context of the current
	 *  transformation, format, or operation; null when there isn't any.
	 */
	@Override
	public ScriptItem getFirstAuxItem() 
	{
		return firstAuxItem;
	}

	/**
	 *	Returns the second auxiliary item in the context of the current
	 *  transformation, format, or operation; null when there isn't any.
	 */
	@Override
	public ScriptItem getSecondAuxItem() 
	{
		return secondAuxItem;
	}

	/**
	 *	Returns the main item in the current transformation, format or operation.
	 */
	@Override
	public ScriptItem getMainItem()
	{
		return mainItem;
	}

	/**
	 *	Resolves an alias, and returns the fully qualified name.
	 *		
	 *	@param name The alias to resolve.
	 *	@returns The fully qualified name.
	 */
	@Override
	public String resolveName(String name)
		throws JsonException
	{
		// A null name short-circuits to null without consulting the connection.
		if (name == null)
			return null;
		
		return ItemNames.resolve(connection, name);
	}

	/**
	 *	Publishes the main item and then clears its attributes.
	 */
	@Override
	public void publish()
		throws JsonException
	{
		if (callback == null)
			throw new JsonException("rsb:push", "Callback can't be null.");
		
		try {
			ItemData item = mainItem.getItem();
			// When the context options are enabled, the callback receives a copy made by
			// ItemData.copyWithFlag, not the main item itself.
			if ( connection.options.enabled) {
				item = ItemData.copyWithFlag( item, true );
			} 
			
			callback.publish(connection, item );
		}
		finally {
			// This runs in a finally block, so the main item's attributes are cleared even when
			// the callback throws. After publish returns or fails, the main item no longer holds
			// the attributes that were set on it.
			removeAttribute("*");
		}
	}
	
	/**
	 * Publishes the main item as an RSS feed.
	 * 
	 *  @param title Title of the feed.
	 *  @param description Description of the feed.
	 */
	@Override
	public void publishFeed(String title, String description) throws JsonException
	{
	    // Both RSS values replace any existing values before publish, and they are cleared
	    // afterwards along with every other attribute.
	    mainItem.setValue("rss:title",title);
	    mainItem.setValue("rss:description", description);
	    publish();
	}

	/**
	 *	Sets the value of the given attribute from the item in the current flow. Removes all the values of the attribute and add a new one.
	 *
	 *  @param name The name of the attribute for which value is to be set.
	 *  @param value The value for the item attribute.
	 */
	@Override
	public void setAttributeValue(String name, String value) throws JsonException
	{
		mainItem.setValue(name, value);
	}

	/**
	 *	Sets the value of the given attribute - from the element in the current flow - at the indicated index.
	 *
	 *	@param name The name of the attribute for which value is to be set.
	 *  @param value The value for the item attribute.
	 *  @param index The index of the value to set.
	 */
	@Override
	public void setAttributeWithIndex (String name, String value, int index) throws JsonException
	{
		mainItem.setAttributeWithIndex(name,value,index);
	}

	/**
	 *	Obtains a property from the request context.
	 *	@param name The name of the property
	 *	@return The value of the property
	 */
	@Override
	public Object getProperty(String name) {
		return connection.getProperty(name);
	}

	/**
   *	Obtains the value associated to a variable.
	 *	@param name The variable name.
	 *	@return The value of the variable.
	 */
	@Override
	public Object getVariable(String name) throws JsonException {
	        return connection.getVariable(name);
	}

	/**
	 *	Sets a property in the request context.
	 *	@param name The property name
	 *	@param value The new value of the property
	 */
	@Override
	public void setProperty(String name, Object value) throws JsonException {
	    connection.setProperty(name, value);
	}	

	/**
	 *	Invokes a call that can return 0..N values.
	 *		
	 *	@param methodRef A call operation reference to execute.
	 *	@param input An item that acts as the input.
	 *	@returns The items returned by the execution of the call.
	 */
        @Override
        public ScriptItem[] callMultipleByRef(ItemRef methodRef, ScriptItem input)
                throws JsonException
        {
		CallRequest request = new CallRequest(connection, (String) connection.pathStack.peek(), methodRef);
		return executeRequest(request, input, null);
	}
	
	/**
	 *	Invokes a call that can return 0..N values.
	 *		
	 *	@param methodRef A call operation reference to execute.
	 *	@param input An item that acts as the input.
	 *  @param output An item that acts as the output.
	 *	@returns The items returned by the execution of the call.
	 */
        @Override
        public ScriptItem[] callMultipleByRefWithOutput(ItemRef methodRef, ScriptItem input, ScriptItem output)
                throws JsonException
        {
		CallRequest request =  new CallRequest(connection, (String) connection.pathStack.peek(), methodRef);
		return executeRequest(request, input, output);
	}
	
	/**
	 *	Executes a call request and wraps each returned item.
	 */
	private ScriptItem[] executeRequest(
		CallRequest request, ScriptItem inputWrapper, ScriptItem outputWrapper)
		throws JsonException
	{
    	ItemData input = null;

    	// These casts assume WrappedItem instances, so other ScriptItem types fail with
    	// ClassCastException. A null input or output is passed to the engine as null.
    	if (inputWrapper != null)
    		input = ((WrappedItem) inputWrapper).getItem();

		ItemData firstOutput = null;
		if ( outputWrapper != null ) {
			firstOutput = ((WrappedItem) outputWrapper).getItem();
		}
		ItemData secondOutput = null;
		// The handler's second auxiliary item is always supplied as the second output when one
		// exists. Callers cannot override it.
		if ( secondAuxItem != null )
			secondOutput = secondAuxItem.getItem();
		Vector result = connection.execute(request, input, firstOutput, secondOutput);
		// Every returned ItemData is wrapped with the default output flag, so the results are not
		// marked as outputs. An empty result vector gives a zero-length array, never null.
		ScriptItem[] ret = new ScriptItem[result.size()];
		for(int i=0; i<result.size(); i++)
		{
			ret[i] = new WrappedItem((ItemData) result.get(i));
		}

		return ret;
	}

	/**
	 *	Opens a cursor.
	 *
	 *	@param method A method that will return a cursor each time is called.
	 *	@param item An item that acts as the input for the method.
	 *	@return {@link Cursor} object that wraps a cursor.
	 */
	@Override
	public Cursor openCursor(ItemRef method, ScriptItem item)
		throws JsonException
	{
		// The cursor keeps this handler, so it works through this handler's connection and items.
		return new ItemCursor( this, method, item );
	}

	/**
	 *	Opens a cursor.
	 *
	 *	@param method A method that will return a cursor each time is called.
	 *	@param item An item that acts as the input for the method.
	 *	@return {@link Cursor} object that wraps a cursor.
	 */
	@Override
	public Cursor openCursorByName(String method, ScriptItem item)
		throws JsonException
	{
		return new ItemCursor( this, method, item );
	}
}
