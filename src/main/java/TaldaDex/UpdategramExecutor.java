package TaldaDex;

import java.util.List;

class UpdategramExecutor extends RequestCommand {
	@Override
	protected void prepare() throws Exception {
	}

	@Override
	protected CacheResult passThrough(CacheResult result) throws Exception {
		return result;
	}

	/**
	 * Runs each sync block in order, collecting per-block failures instead of stopping at the
	 * first one.
	 */
	@Override
	protected CacheResult executeSyncs() throws Exception {
		CommandRequest request = this.context.getRequest();

		UpdategramParser parser = new UpdategramParser(request.getText());
		StringBuilder errors = new StringBuilder();
		int syncNumber = 1;
		int affected = 0;

		SyncBlock[] syncBlocks = parser.getSyncBlocks();

		// More than one block is refused only when the setting is explicitly false; if it is unset
		// it is allowed.
		if ((syncBlocks.length > 1) && (!isMultipleSyncsEnabled().booleanValue())) {
			throw ErrorFactory.create("ExecutionException",
					"Multiple sync blocks were detected but EnableMultipleSyncs was set to false.", new Object[0]);
		}
		for (SyncBlock block : syncBlocks) {
			try {
				if (block.getStatementCount() > 1) {

					// Multi-statement blocks run in batches: the parameterized statements go
					// first, then a final statement whose temp table is dropped after it runs.
					List batches = SyncBatch.split(block);
					for (int batchIndex = 0; batchIndex < batches.size(); batchIndex++) {
						SyncBatch batch = (SyncBatch) batches.get(batchIndex);

						// temporary table that queryAndDrop removes afterwards
						String tempTable = block.getStatement(batchIndex).tableName + "#Temp";

						for (int statementIndex = 0; statementIndex < batch.parameterSets.size(); statementIndex++) {
							List parameterSet = (List) batch.parameterSets.get(statementIndex);

							// Parameters are shared, so they are cleared before each statement to
							// stop values leaking between statements.
							this.parameters.clear();
							for (SyncParameter parameterValue : (List<SyncParameter>) parameterSet) {
								this.parameters.add(new Parameter(parameterValue.name, parameterValue.value));
							}

							String sql = batch.statements.get(statementIndex);
							if (this.settings.getBoolean(ConfigKey.AllowNormalizeSQL, false)) {
								sql = getDialect().translate(SqlStatement.parse(sql).render());
							}

							runAndClose(sql, this.parameters);
						}

						// The final batch statement runs with no parameters.
						this.parameters.clear();

						String sql = batch.getFinalStatement();
						if (this.settings.getBoolean(ConfigKey.AllowNormalizeSQL, false)) {
							sql = getDialect().translate(SqlStatement.parse(sql).render());
						}

						affected += queryAndDrop(sql, this.parameters, tempTable);
					}
				} else if (block.getStatementCount() == 1) {
					SyncStatement statement = block.getStatement(0);
					String sql = statement.toSql(false);

					if (this.settings.getBoolean(ConfigKey.AllowNormalizeSQL, false)) {
						sql = getDialect().translate(SqlStatement.parse(sql).render());
					}

					List statementParameters = statement.parameters;

					this.parameters.clear();
					for (SyncParameter parameterValue : (List<SyncParameter>) statementParameters)
						this.parameters.add(new Parameter(parameterValue.name, parameterValue.value));

					int count = runAndClose(sql, this.parameters);
					// Negative update counts are not added to the total.
					if (count > 0)
						affected += count;
				}
			} catch (Exception e) {
				// Failures are joined by line separator and tagged with a 1-based block number;
				// syncNumber advances even when a block fails.
				if (errors.length() > 0) {
					errors.append(System.getProperty("line.separator"));
				}
				errors.append("Sync[" + syncNumber + "]: " + Strings.errorMessage(e));
			}
			syncNumber++;
		}
		// Any failure throws after all blocks run, so the affected count of blocks that succeeded
		// is not returned.
		if (errors.length() > 0) {
			throw ErrorFactory.create("ExecutionException", "Updategrams error: {0}",
					new Object[] { errors.toString() });
		}
		return new UpdateCountResult(affected);
	}

	private int runAndClose(String sql, ParameterList parameters) throws Exception {
		RequestCommand command = new CommandFactory().create(this.settings, 1, sql);
		CacheResult result = null;
		try {
			result = command.execute(parameters);
			return result.getUpdateCount();
		} finally {
			if (result != null)
				try {
					result.close();
				} catch (Exception e) {
				}
			try {
				command.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The temp table drop, result close and command close each run in finally and swallow their
	 * own errors, so cleanup never hides the query result or its exception.
	 */
	private int queryAndDrop(String sql, ParameterList parameters, String tempTable) throws Exception {
		RequestCommand command = null;
		CacheResult result = null;

		int count = 0;
		try {
			command = new CommandFactory().create(this.settings, 1, sql);

			result = command.execute(parameters);

			if (result.getUpdateCount() > 0)
				count = result.getUpdateCount();
		} finally {
			try {
				if (!Strings.isNullOrEmpty(tempTable))
					runAndClose("DROP TABLE " + tempTable, parameters);
			} catch (Exception e) {
			}

			if (result != null)
				try {
					result.close();
				} catch (Exception e) {
				}
			if (command != null) {
				try {
					command.close();
				} catch (Exception e) {
				}
			}
		}
		return count;
	}

	/**
	 * Unset or empty means enabled; any other value is parsed with false as the fallback.
	 */
	private Boolean isMultipleSyncsEnabled() throws JsonException {
		String value = this.settings.get("enablemultiplesyncs");
		boolean enabled = true;

		if ((value != null) && (value.length() > 0)) {
			enabled = Strings.toBoolean(value, false);
		}

		return Boolean.valueOf(enabled);
	}
}
