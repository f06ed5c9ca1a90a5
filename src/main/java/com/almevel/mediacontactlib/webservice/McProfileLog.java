package com.almevel.mediacontactlib.webservice;

import android.content.Context;

import com.almevel.rentaro.RentaRoInterface;
import com.almevel.mediacontactlib.McClientApplication;

import f.x.b;

import app.core.kiosk.KioskInterfaceFactory;
import app.core.media.webservice.AddProfileLogListener;
import app.core.media.webservice.AddProfileLogTask;
import app.core.media.webservice.ProfileInfo;
import app.core.media.webservice.ProfileLog;
import app.core.media.webservice.ProfileLogRequest;
import app.core.media.webservice.UserInfo;
import app.core.profile.ProfileType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds profile log requests for the web service and writes them as records to profilelog.txt.
 */
public class McProfileLog {
	/**
	 * TAG pour le log
	 */
	public final static String TAG = "ProfileLog";

	/**
	 * Constante reprenant le nom du fichier contenant le profilelog
	 */
	public static final String PROFILE_LOG_FILENAME = "profilelog.txt";

	/**
	 * Constante de fin d'url pour l'ajout d'un profile log
	 */
	public static final String PROFILE_LOG_URL_END = "//PeltaLiaWebServices/api/client/v1/profile_logs";

	/**
	 * Ajoute le profile log
	 * 
	 * @param _profileId
	 *            Identifiant du profile
	 * @param _profileVersion
	 *            Version du profile
	 * @param _profileAction
	 *            Action effectuée sur le profile
	 * @param _comment
	 *            Message de profile log
	 * @param _profileType
	 *            Type de profile
	 */
	public static void addProfileLog(long _profileId, long _profileVersion, long _profileAction,
			final String _comment, long _profileType) {
		String debugMessage = "[PROFILE_LOG] addProfileLog profilType => " + _profileType + "=>"
				+ ProfileType.fromValue(_profileType);

		// On crée ici l'objet RentaRo qui va nous servir à récupérer les
		// informations de l'application pour le log
		RentaRoInterface rentaRo = KioskInterfaceFactory.getKioskInterface(McClientApplication.getAppContext()
				.getPackageName());

		// On instaure un nouvel objet de type ProfileLogRequest pour stocker
		// les informations du log
		ProfileLogRequest profileLogRequest = new ProfileLogRequest();

		// On viens maintenant chercher les informations de l'application
		ArrayList<String> obtainedMcClientInfos = rentaRo
				.getMcClientInfos(McClientApplication.getAppContext());
		long osType = 0;
		long mcClientType = 0;
		String osVersion = "";
		String mcClientVersion = "";
		String osInfo = "";
		String mcClientName = "";
		String strConnectionMode = "";
		int portNumber = 0;

		// Ajoute des informations nécessaire dans le ProfileLogRequest
		if (obtainedMcClientInfos != null && obtainedMcClientInfos.size() > 0) {
			mcClientName = obtainedMcClientInfos.get(0);
			mcClientVersion = obtainedMcClientInfos.get(1);
			osInfo = obtainedMcClientInfos.get(2);
			osVersion = obtainedMcClientInfos.get(3);
			// An empty field gives 0; any other non-numeric text throws NumberFormatException.
			mcClientType = obtainedMcClientInfos.get(7).length() > 0 ? Integer
					.parseInt(obtainedMcClientInfos.get(7)) : 0;
			osType = obtainedMcClientInfos.get(8).length() > 0 ? Integer
					.parseInt(obtainedMcClientInfos.get(8)) : 0;

			strConnectionMode = obtainedMcClientInfos.get(15); // Récupere le mode de connexion du
														// serveur
			portNumber = obtainedMcClientInfos.get(16).length() > 0 ? Integer
					.parseInt(obtainedMcClientInfos.get(16)) : 0; // Récupere le n°
																	// de port

			profileLogRequest.caCert = obtainedMcClientInfos.get(12);
			profileLogRequest.certificate = obtainedMcClientInfos.get(13);
		}

		String strBalise1 = "http://";
		String strBalise2 = ":";

		// On vient prendre l'url complete pour le webservice des profiles logs
		// par rapport à la connexiion de type HTTP
		if (strConnectionMode.equalsIgnoreCase("HTTP")) {
			if (portNumber == 0)
				portNumber = 80;
			strBalise1 = "http://";
		}

		// On vient prendre l'url complete pour le webservice des profiles logs
		// par rapport à la connexiion de type HTTPS
		else if (strConnectionMode.equalsIgnoreCase("HTTPS")) {
			if (portNumber == 0)
				portNumber = 443;
			strBalise1 = "https://";
		}

		// On vient prendre l'url complete pour le webservice des profiles logs
		// pour les autres types de connexion
		else {
			// Modes other than HTTP and HTTPS always use port 80, whatever port was configured.
			portNumber = 80;
			strBalise1 = "http://";
		}

		ArrayList<String> obtainIPAddressList = rentaRo.getMCClientIPAddresses();

		if (null != obtainIPAddressList && obtainIPAddressList.size() == 6) {
			for (int i = 0; i < obtainIPAddressList.size(); i++) {
				if (!obtainIPAddressList.get(i).isEmpty()) {
					profileLogRequest.urls.add(strBalise1 + obtainIPAddressList.get(i) + strBalise2 + portNumber
							+ PROFILE_LOG_URL_END);
				}
			}
		}

		// Ajout des informations nécessaire du profile dans le ProfileLogRequest
		String strName = "";
		long lngUserId = 0;
		ArrayList<String> obtainMydProfileInfos = rentaRo
				.GetMydProfileInfos(_profileId);
		if (obtainMydProfileInfos != null && obtainMydProfileInfos.size() > 0) {
			strName = obtainMydProfileInfos.get(0);

			if (obtainMydProfileInfos.get(1).length() > 0) {
				try {
					// A non-numeric user id leaves lngUserId at 0.
					lngUserId = Integer.parseInt(obtainMydProfileInfos
							.get(1));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		// On instaure de nouveaux objets vont être contenu dans l'objet de type
		// ProfileLogRequest
		UserInfo appVersion = new UserInfo(mcClientType, mcClientName,
				mcClientVersion, osType, osInfo, osVersion);
		ProfileInfo myProfileUser = new ProfileInfo(strName, lngUserId);
		ProfileLog pProfileLog = new ProfileLog(_profileId, _profileVersion,
				_profileAction, _comment, appVersion, myProfileUser, ProfileType.fromValue(_profileType));
		JSONObject profileLogRequestResult = new JSONObject();
		try {
			// The 'Z' is literal text. The time is formatted in the formatter's default time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

			// A null action date is sent as an empty string.
			String sTmp = "";
			if (pProfileLog.actionDate != null) {
				sTmp = simpleDateFormat.format(pProfileLog.actionDate);
			}

			profileLogRequestResult.put("profileId",
					pProfileLog.profileId);
			profileLogRequestResult.put("profileName",
					pProfileLog.profile.name);
			profileLogRequestResult.put("profileVersion",
					pProfileLog.profile.version);
			profileLogRequestResult.put("profileAction",
					pProfileLog.action.value);
			profileLogRequestResult.put("profileActionComment",
					pProfileLog.comment);
			profileLogRequestResult.put("profileActionDate", sTmp);

			profileLogRequestResult.put("userId",
					pProfileLog.user.id);
			profileLogRequestResult.put("userName",
					pProfileLog.user.name);
			profileLogRequestResult.put("userIdentifier",
					pProfileLog.user.identifier);

			profileLogRequestResult.put("companyId",
					pProfileLog.user.companyId);
			profileLogRequestResult.put("companyName",
					pProfileLog.user.companyName);
			profileLogRequestResult.put("companyIdentifier",
					pProfileLog.user.companyIdentifier);

			profileLogRequestResult.put("osType",
					pProfileLog.osType);
			profileLogRequestResult.put("profileType",
					pProfileLog.profileType.value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		profileLogRequest.body = profileLogRequestResult.toString();
		// On appèle la fonction sendAddProfileLog pour lancer l'envoit au
		// webservice
		sendAddProfileLog(pProfileLog, profileLogRequest);
	}

	/**
	 * Permet d'ajouter les profiles logs au fichier qui contient les profiles
	 * logs existant.
	 * 
	 * @param _context
	 *            Contexte de l'activité
	 * @param _pProfileLog
	 *            Information du profile à ajouté au fichier
	 */
	public static void addProfileLogInFiles(Context _context,
			ProfileLog _pProfileLog) {
		try {
			// On récupère le chemin pour les fichiers de profile log
			String dir = _context.getApplicationInfo().dataDir
					+ "/peltalia/mcc/peltalia/system/out/normal/";

			// On creer le fichier dans le chemin au-dessus et on créer le
			// doublon dans la sous-dir /tmp/
			File f = new File(dir + PROFILE_LOG_FILENAME);
			// If the tmp/ directory does not exist, opening f2 throws FileNotFoundException. That
			// exception is caught and nothing is appended.
			File f2 = new File(dir + "tmp/" + PROFILE_LOG_FILENAME);

			// On supprime le doublon si existant
			if (f2.exists() && f2.isFile()) {
				f2.delete();
			}

			// On copie les données du premier fichier dans le deuxieme
			if (f.exists() && f.isFile()) {
				b.m(f, f2);
			}

			// On prépare le fichier pour l'écriture de donnée dans le fichier
			OutputStreamWriter fichier = new OutputStreamWriter(
					new FileOutputStream(f2, true), "windows-1252");

			try {
				// On ajoute les informations à ajouter dans le fichier
				fichier.write(formatProfileLog(_pProfileLog));

				// On ajoute des champs pour marquer la fin des informations
				fichier.write("F,F,F,F,F,F,F\r\n");

				// On flush avant de fermer le fichier
				fichier.flush();
			} finally {
				fichier.close();
			}

			// On copie les informations et supprime l'ancien fichier
			if (f.exists() && f.isFile()) {
				f.delete();
			}
			b.m(f2, f);

			// On supprime le doublon une foi terminé
			f2.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formate le ProfileLog pour l'ajout dans le fichier profilelog.txt
	 * 
	 * @param _profileLog
	 *            Information du profile à mettre au bon format
	 * @return Le string en format propre avec les informations du profile bien
	 *         placé
	 */
	public static String formatProfileLog(ProfileLog _profileLog) {
		SimpleDateFormat simpleDateFormat;
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);

		String dateformatter = "";
		if (_profileLog.actionDate != null) {
			dateformatter = simpleDateFormat.format(_profileLog.actionDate);
		}

		// One record is a column list followed by a double-quoted, parenthesised value list,
		// ending in CRLF.
		String textToInsert = "T_MYDProfilesLog,I,\"(MYDProfileId, strProfileName, "
				+ "lngProfileVersion, lngUserId, strUserName, strUserIdentifier, lngCompanyId, strCompanyName, "
				+ "strCompanyIdentifier, lngTypeOS, lngAction, dtmActionDate, lngStatus, strComment, lngProfileType )\",,,,\"(";

		// Within the value list, char 24 separates fields, char 22 wraps text fields and char 23
		// wraps the date.
		textToInsert += String.valueOf(_profileLog.profileId) + (char) 24;
		textToInsert += (char) 22;
		// Single quotes are doubled in text fields. For example, O'Neil is written as O''Neil.
		textToInsert += _profileLog.profile.name.replace(
				"'", "''")
				+ (char) 22;
		textToInsert += (char) 24;
		textToInsert += String.valueOf(_profileLog.profile.version)
				+ (char) 24;

		textToInsert += String.valueOf(_profileLog.user.id)
				+ (char) 24;
		textToInsert += (char) 22;
		textToInsert += _profileLog.user.name.replace(
				"'", "''")
				+ (char) 22;
		textToInsert += (char) 24;
		textToInsert += (char) 22;
		textToInsert += _profileLog.user.identifier.replace(
				"'", "''")
				+ (char) 22;
		textToInsert += (char) 24;

		textToInsert += String.valueOf(_profileLog.user.companyId)
				+ (char) 24;
		textToInsert += (char) 22;
		textToInsert += _profileLog.user.companyName.replace(
				"'", "''")
				+ (char) 22;
		textToInsert += (char) 24;
		textToInsert += (char) 22;
		textToInsert += _profileLog.user.companyIdentifier.replace(
				"'", "''")
				+ (char) 22;
		textToInsert += (char) 24;

		textToInsert += "2" + (char) 24;

		textToInsert += String.valueOf(_profileLog.action.value)
				+ (char) 24;

		textToInsert += (char) 23;
		// A null action date leaves an empty value between the two char 23 marks.
		textToInsert += dateformatter + (char) 23;
		textToInsert += (char) 24;

		textToInsert += String.valueOf(_profileLog.status.value)
				+ (char) 24;

		textToInsert += (char) 22;
		// Only the comment also has double quotes (char 34) replaced by char 25 and newlines (char
		// 10) by char 26. A raw quote or line break would end the quoted value list or the
		// CRLF-terminated record early.
		textToInsert += _profileLog.comment.replace(
				"'", "''").replace((char) 34, (char) 25).replace(
				(char) 10, (char) 26)
				+ (char) 22;
		textToInsert += (char) 24;

		textToInsert += _profileLog.profileType.value;

		textToInsert += ")\"\r\n";

		return textToInsert;
	}

	/**
	 * Suppression des fichiers profilelog.txt
	 * 
	 * @param _context
	 *            Contexte de l'activité
	 * @param _pProfileLog
	 *            Informations du profile pour suppression du fichier
	 */
	public static void removeProfileLogFiles(Context _context,
			ProfileLog _pProfileLog) {
		try {
			// On récupère la dir de l'application dans l'appareil et genere les
			// paths des fichiers de profile log
			String dir = _context.getApplicationInfo().dataDir
					+ "/peltalia/mcc/peltalia/system/out/normal/";
			File f = new File(dir + PROFILE_LOG_FILENAME);
			File f2 = new File(dir + "tmp/" + PROFILE_LOG_FILENAME);

			// On supprime les fichiers si ceux-ci sont présents
			if (f2.exists() && f2.isFile()) {
				f2.delete();
			}

			if (f.exists() && f.isFile()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Envoi la requete d'ajout de profile log
	 * 
	 * @param _pProfileLog
	 *            Information du profile log à ajouter
	 * @param _profileLogRequest
	 *            Preparation de l'objet de la requete du services web
	 */
	public static void sendAddProfileLog(ProfileLog _pProfileLog, ProfileLogRequest _profileLogRequest) {
		// On recupere le context général de l'application
		Context context = McClientApplication.getAppContext();

		// On demande ici la suppression des fichiers profilelog.txt
		removeProfileLogFiles(context, _pProfileLog);

		AddProfileLogTask ownerloadcontentAsyncTask = new AddProfileLogTask(context,
				_profileLogRequest, new AddProfileLogListener(context, _pProfileLog));

		ownerloadcontentAsyncTask.execute();
	}
}
