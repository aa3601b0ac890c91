package TaldaDex;

import java.security.SecureRandom;
import java.util.List;

/**
 * The calls of a provider that lists the algorithms it has and makes them by name: asymmetric
 * (signature) algorithms, hashes (and those for TLS), keyed hashes, random number generators and
 * symmetric algorithms. ReflectiveCryptoProvider, a CryptoProvider, forwards all of it to a class
 * loaded by name.
 */
interface AlgorithmProvider {
	public abstract String getName();

	public abstract List getAsymmetricAlgorithms() throws QueryException;

	public abstract List getHashAlgorithms() throws QueryException;

	public abstract List getTlsHashAlgorithms() throws QueryException;

	public abstract List getKeyedHashAlgorithms() throws QueryException;

	public abstract List getRandomNumberGenerators() throws QueryException;

	public abstract List getSymmetricAlgorithms() throws QueryException;

	public abstract SignatureAlgorithm getAsymmetricAlgorithm(String name) throws QueryException;

	public abstract HashAlgorithm getHashAlgorithm(String name) throws QueryException;

	public abstract HashAlgorithm getTlsHashAlgorithm(String name) throws QueryException;

	public abstract HmacBase getKeyedHashAlgorithm(String name) throws QueryException;

	public abstract SecureRandom getRandomNumberGenerator(String name) throws QueryException;

	public abstract SymmetricAlgorithm getSymmetricAlgorithm(String name) throws QueryException;
}
