package com.valvalor.client.ui.utils.system;

public class FormatUtils {

	/**
	 * 
	 * Retourn la taille en octets, ko, mo ou go en fonction de la valeur
	 * 
	 * @param longueur
	 * @return
	 */
	public static String getFormattedFileSize(long longueur) {
		String[] units = { "octets", "Ko", "Mo", "Go", "To" };
		double longer = longueur;
		int mult = 0;

		while (longer >= 1024.0) {
			longer /= 1024.0;
			mult++;
		}

		// Arrondi à deux décimales
		longer = (int) (longer * 100 + 0.5) / 100.0;
		String taille = String.valueOf(longer);

		return new StringBuilder(taille).append(" ").append(units[mult])
				.toString();
	}

	/**
	 * Retourne le nom sur 32 caractères maximum
	 * 
	 * @param name
	 * @return
	 */
	public static String getName32(String name) {
		if (name == null)
			return "";

		if (name.length() <= 32)
			return name;

		return new StringBuilder(name.substring(0, 29)).append("...")
				.toString();
	}
}
