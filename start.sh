#!/usr/bin/env bash
# Starts the program: the MongoDB stand-in from stubs/ and the JDBC host sqlline with the driver
# connected to it. MONGO_HOST / MONGO_PORT set where the stand-in listens (127.0.0.1:27017).
set -e
cd "$(dirname "$0")"
HOST=${MONGO_HOST:-127.0.0.1}
PORT=${MONGO_PORT:-27017}
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
CP="target/classes:$(cat target/cp.txt)"
java -Dmongo.host="$HOST" -Dmongo.port="$PORT" -cp "$CP" stubs/MongoStandIn.java &
STANDIN=$!
trap 'kill $STANDIN' EXIT
for i in $(seq 1 50); do (echo > /dev/tcp/"$HOST"/"$PORT") 2>/dev/null && break; sleep 0.2; done
java -cp "$CP" sqlline.SqlLine -d cdata.jdbc.mongodb.MongoDBDriver \
  -u "jdbc:mongodb:Server=$HOST;Port=$PORT;Database=test" -n "" -p ""
