/*
 * Stand-in for the app's native core: the libraries that InterfaceJNI (mcl*, Poco*, ssl, crypto, scew) and
 * McClientApplication (peltalia-shared-files) load, which are not in the repository. This one library holds every
 * JNI function of com.almevel.mediacontactlib.InterfaceJNI, com.almevel.util.Storage, com.almevel.util.CryptDecrypt
 * and com.almevel.util.McFunctions; build/native.sh makes the other names empty libraries that need it.
 *
 * What it does: reads and writes Windows-style INI files; keeps the client file mapping ("FM"), the SQL progress
 * and the synoptic state in memory; builds the client, server and process values from the configuration files
 * (the registry file, and RootSystemFolder/mcc/peltalia/config/mcconfig.ini); substitutes %NAME% variables from
 * the registry; keeps the task exec running flag, and tells Steps.SignalMcServiceEvent when the scheduler or an
 * HTTP synchronisation starts and stops; raised monitoring and geofencing alarms are noted in the registry file.
 * A wake-up SMS is valid when its text carries both identifiers that enrolment stored ([Registry] UserIdentifier
 * and CompanyIdentifier). The location state is [Registry] LocationState: ON or AUTO is on.
 * It talks to no server: a synchronisation ends with an error report.
 * The registry file is the one in which the app reads or writes [Registry] RootSystemFolder.
 */
#include <jni.h>
#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define IJ(name) Java_com_almevel_mediacontactlib_InterfaceJNI_##name
#define ARGS JNIEnv *env, jclass cls
#define CONFIG_INI "/mcc/peltalia/config/mcconfig.ini"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *registry_file;

/* Client file mapping, SQL import progress and synoptic (current communication) state. */
static struct {
    jboolean open, client_initialized, mcclient_ok, use_ras, use_mc_config, auto_connect, comm_in_progress,
        reload_parameters, driver_ready, status_cs, ras_stop_at_end, ras_use_current, ras_stop_only_mc, ack;
    jlong synchro_status, synchro_result;
    char ip_address[256], port_number[64], ras_entry_name[256], synchro_report[512];
} fm;
static struct {
    jboolean open, import_in_progress;
    jlong file_size, bytes_read, current_line;
    char process_name[256], task_name[256];
} sql;
static struct {
    jlong status, total_size, transmitted_size;
    char begin_date[32], process_name[256], task_name[256], command_name[256], source[512], destination[512];
} synoptic;
static char last_connection_date[32], last_call[600], language[16], external_sd_card[512], external_files_dir[512];
static jboolean scheduler_initialized, task_exec_running;

/* ---------------------------------------------------------------- strings */

static char *dup_utf(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static jstring utf(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, s ? s : "");
}

static jobjectArray string_array(JNIEnv *env, char **items, int count)
{
    jobjectArray array = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++)
        (*env)->SetObjectArrayElement(env, array, i, utf(env, items[i]));
    return array;
}

static void copy_jstring(JNIEnv *env, char *dst, size_t size, jstring s)
{
    char *c = dup_utf(env, s);
    snprintf(dst, size, "%s", c ? c : "");
    free(c);
}

static char *trim(char *s)
{
    while (isspace((unsigned char)*s))
        s++;
    char *end = s + strlen(s);
    while (end > s && isspace((unsigned char)end[-1]))
        *--end = 0;
    return s;
}

static void now(char *buf, size_t size)
{
    time_t t = time(NULL);
    struct tm tm;
    localtime_r(&t, &tm);
    strftime(buf, size, "%Y/%m/%d %H:%M:%S", &tm);
}

/* ---------------------------------------------------------------- INI files */

/* Section header name of a "[name]" line (written into the line), or NULL. */
static char *section_of(char *line)
{
    char *t = trim(line), *end;
    if (*t != '[' || (end = strchr(t, ']')) == NULL)
        return NULL;
    *end = 0;
    return trim(t + 1);
}

/* Reads [section] key into a new string; NULL when the file, section or key is missing. */
static char *ini_get(const char *file, const char *section, const char *key)
{
    FILE *f = file ? fopen(file, "r") : NULL;
    if (f == NULL)
        return NULL;
    char *line = NULL, *value = NULL;
    size_t cap = 0;
    int in_section = 0;
    while (value == NULL && getline(&line, &cap, f) != -1) {
        char *name = section_of(line), *eq;
        if (name != NULL)
            in_section = strcasecmp(name, section) == 0;
        else if (in_section && (eq = strchr(line, '=')) != NULL && line[0] != ';' && line[0] != '#') {
            *eq = 0;
            if (strcasecmp(trim(line), key) == 0) {
                char *v = trim(eq + 1);
                size_t n = strlen(v);
                if (n >= 2 && (v[0] == '"' || v[0] == '\'') && v[n - 1] == v[0]) {
                    v[n - 1] = 0;
                    v++;
                }
                value = strdup(v);
            }
        }
    }
    free(line);
    fclose(f);
    return value;
}

/* Sets [section] key = value (value NULL deletes the key, key NULL the section), keeping the file's line ends and
 * putting a new key after the section's last entry. Returns 1, or 0 on failure. */
static int ini_set(const char *file, const char *section, const char *key, const char *value)
{
    FILE *f = fopen(file, "r");
    char *out = NULL, *line = NULL;
    const char *eol = "\n";
    size_t out_size = 0, cap = 0;
    FILE *o = open_memstream(&out, &out_size);
    int in_section = 0, done = key != NULL && value == NULL, section_seen = 0, blanks = 0, open_line = 0;
    while (f != NULL && getline(&line, &cap, f) != -1) {
        char copy[strlen(line) + 1], *name, *eq;
        if (strstr(line, "\r\n") != NULL)
            eol = "\r\n";
        strcpy(copy, line);
        if (in_section && *trim(copy) == 0) {
            blanks++;
            continue;
        }
        strcpy(copy, line);
        name = section_of(copy);
        if (name != NULL && in_section && !done && key != NULL) {
            fprintf(o, "%s=%s%s", key, value, eol);
            done = 1;
        }
        for (; blanks > 0; blanks--)
            if (key != NULL)
                fputs(eol, o);
        if (name != NULL) {
            in_section = strcasecmp(name, section) == 0;
            section_seen |= in_section;
        } else if (in_section && key != NULL && (eq = strchr(copy, '=')) != NULL) {
            *eq = 0;
            if (strcasecmp(trim(copy), key) == 0) {
                if (value != NULL && !done)
                    fprintf(o, "%s=%s%s", key, value, eol);
                done = 1;
                continue;
            }
        }
        if (!(in_section && key == NULL))
            fputs(line, o);
        open_line = line[strlen(line) - 1] != '\n';
    }
    if (!done && key != NULL) {
        if (open_line)
            fputs(eol, o);
        if (!section_seen)
            fprintf(o, "[%s]%s", section, eol);
        fprintf(o, "%s=%s%s", key, value, eol);
    }
    for (; blanks > 0 && key != NULL; blanks--)
        fputs(eol, o);
    free(line);
    if (f != NULL)
        fclose(f);
    fclose(o);
    FILE *w = fopen(file, "w");
    int ok = w != NULL && fwrite(out, 1, out_size, w) == out_size;
    if (w != NULL)
        ok = fclose(w) == 0 && ok;
    free(out);
    return ok;
}

/* Notes the registry file: the one that holds [Registry] RootSystemFolder. */
static void note_registry(const char *section, const char *key, const char *file)
{
    if (strcasecmp(section, "Registry") == 0 && key != NULL && strcasecmp(key, "RootSystemFolder") == 0) {
        pthread_mutex_lock(&lock);
        if (registry_file == NULL || strcmp(registry_file, file) != 0) {
            free(registry_file);
            registry_file = strdup(file);
        }
        pthread_mutex_unlock(&lock);
    }
}

/* [Registry] key of the registry file, or a copy of def. */
static char *registry(const char *key, const char *def)
{
    pthread_mutex_lock(&lock);
    char *v = ini_get(registry_file, "Registry", key);
    pthread_mutex_unlock(&lock);
    return v ? v : strdup(def);
}

/* [section] key of mcconfig.ini under RootSystemFolder, or a copy of def. */
static char *mcconfig(const char *section, const char *key, const char *def)
{
    char *root = registry("RootSystemFolder", "");
    char path[strlen(root) + sizeof CONFIG_INI];
    sprintf(path, "%s%s", root, CONFIG_INI);
    pthread_mutex_lock(&lock);
    char *v = *root ? ini_get(path, section, key) : NULL;
    pthread_mutex_unlock(&lock);
    free(root);
    return v ? v : strdup(def);
}

/* Writes [section] key into mcconfig.ini under RootSystemFolder. */
static void set_mcconfig(const char *section, const char *key, const char *value)
{
    char *root = registry("RootSystemFolder", "");
    char path[strlen(root) + sizeof CONFIG_INI];
    sprintf(path, "%s%s", root, CONFIG_INI);
    pthread_mutex_lock(&lock);
    if (*root)
        ini_set(path, section, key, value);
    pthread_mutex_unlock(&lock);
    free(root);
}

static int is_set(char *v)
{
    int set = *v != 0;
    free(v);
    return set;
}

JNIEXPORT jstring JNICALL Java_com_almevel_util_Storage_MyGetPrivateProfileString(ARGS, jstring pSection,
    jstring pKey, jstring pDefault, jstring pFile)
{
    char *section = dup_utf(env, pSection), *key = dup_utf(env, pKey), *file = dup_utf(env, pFile);
    pthread_mutex_lock(&lock);
    char *value = section && key && file ? ini_get(file, section, key) : NULL;
    pthread_mutex_unlock(&lock);
    if (section && file)
        note_registry(section, key, file);
    jstring result = value ? utf(env, value) : pDefault;
    free(section), free(key), free(file), free(value);
    return result;
}

JNIEXPORT jint JNICALL Java_com_almevel_util_Storage_MyWritePrivateProfileString(ARGS, jstring pSection,
    jstring pKey, jstring pString, jstring pFile)
{
    char *section = dup_utf(env, pSection), *key = dup_utf(env, pKey), *value = dup_utf(env, pString);
    char *file = dup_utf(env, pFile);
    int ok = 0;
    if (section && file) {
        note_registry(section, key, file);
        pthread_mutex_lock(&lock);
        ok = ini_set(file, section, key, value);
        pthread_mutex_unlock(&lock);
    }
    free(section), free(key), free(value), free(file);
    return ok;
}

/* ---------------------------------------------------------------- passwords and events */

/* Own reversible encoding: "~" and the hex of each byte xor 0x5A. */
static char *encode(const char *s)
{
    if (s[0] == '~')
        return strdup(s);
    size_t n = strlen(s);
    char *out = malloc(2 * n + 2);
    out[0] = '~';
    for (size_t i = 0; i < n; i++)
        sprintf(out + 1 + 2 * i, "%02x", (unsigned char)s[i] ^ 0x5A);
    out[2 * n + 1] = 0;
    return out;
}

static char *decode(const char *s)
{
    size_t n = strlen(s);
    if (s[0] != '~' || n % 2 == 0 || strspn(s + 1, "0123456789abcdef") != n - 1)
        return strdup(s);
    char *out = malloc(n / 2 + 1);
    for (size_t i = 0; i < n / 2; i++) {
        unsigned int b;
        sscanf(s + 1 + 2 * i, "%2x", &b);
        out[i] = (char)(b ^ 0x5A);
    }
    out[n / 2] = 0;
    return out;
}

JNIEXPORT jstring JNICALL Java_com_almevel_util_CryptDecrypt_CryptDecryptPassword(ARGS, jstring pIn, jstring pSeed)
{
    char *op = dup_utf(env, pIn), *value = dup_utf(env, pSeed);
    char *result = value == NULL ? NULL : op && strcmp(op, "-P1") == 0 ? encode(value) : decode(value);
    jstring out = result ? utf(env, result) : NULL;
    free(op), free(value), free(result);
    return out;
}

/* Calls Steps.SignalMcServiceEvent(new JDataIN(0, 0, command, "")) when Steps is there. */
static void signal_service(JNIEnv *env, const char *command)
{
    jclass steps = (*env)->FindClass(env, "com/almevel/mediacontactlib/Steps");
    jclass in = steps ? (*env)->FindClass(env, "com/almevel/mediacontactlib/JDataIN") : NULL;
    jmethodID signal = in ? (*env)->GetStaticMethodID(env, steps, "SignalMcServiceEvent",
        "(Lcom/almevel/mediacontactlib/JDataIN;)Lcom/almevel/mediacontactlib/JDataOUT;") : NULL;
    jmethodID init = signal ? (*env)->GetMethodID(env, in, "<init>", "(IILjava/lang/String;Ljava/lang/String;)V") : NULL;
    if (init != NULL)
        (*env)->CallStaticObjectMethod(env, steps, signal,
            (*env)->NewObject(env, in, init, 0, 0, utf(env, command), utf(env, "")));
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionClear(env);
}

JNIEXPORT jint JNICALL Java_com_almevel_util_McFunctions_signalEvent(ARGS, jstring pEvent)
{
    char *event = dup_utf(env, pEvent);
    if (event != NULL && strstr(event, "PARAMETERSCHANGED") != NULL)
        fm.reload_parameters = JNI_TRUE;
    free(event);
    return 1;
}

/* ---------------------------------------------------------------- configuration values */

JNIEXPORT jstring JNICALL IJ(ActualizeString)(ARGS, jstring Source)
{
    char *src = dup_utf(env, Source);
    if (src == NULL)
        return NULL;
    char *out = NULL;
    size_t size = 0;
    FILE *o = open_memstream(&out, &size);
    for (char *p = src; *p;) {
        char *end = p[0] == '%' ? strchr(p + 1, '%') : NULL;
        char *value = NULL;
        if (end != NULL && end > p + 1) {
            char name[end - p];
            memcpy(name, p + 1, end - p - 1);
            name[end - p - 1] = 0;
            value = registry(name, "\x01");
        }
        if (value != NULL && strcmp(value, "\x01") != 0) {
            fputs(value, o);
            p = end + 1;
        } else
            fputc(*p++, o);
        free(value);
    }
    fclose(o);
    jstring result = utf(env, out);
    free(out), free(src);
    return result;
}

JNIEXPORT jstring JNICALL IJ(GetGlobalParameterValue)(ARGS, jstring strParameterName)
{
    char *name = dup_utf(env, strParameterName);
    char *value = name ? registry(name, "") : NULL;
    jstring result = utf(env, value);
    free(name), free(value);
    return result;
}

JNIEXPORT jboolean JNICALL IJ(IsClientInitialized)(ARGS)
{
    return is_set(registry("UserIdentifier", "")) && is_set(registry("CompanyIdentifier", ""))
        && is_set(mcconfig("Connection", "IPAddress", ""));
}

/* User identifier and name, company identifier and name, country, city, service, user id, company id. */
JNIEXPORT jobjectArray JNICALL IJ(GetMcClientInfos)(ARGS)
{
    static const char *keys[] = { "UserIdentifier", "UserName", "CompanyIdentifier", "CompanyName", "UserCountry",
        "UserCity", "UserService", "UserId", "CompanyId" };
    char *v[9];
    for (int i = 0; i < 9; i++)
        v[i] = registry(keys[i], i >= 7 ? "0" : "");
    jobjectArray result = string_array(env, v, 9);
    for (int i = 0; i < 9; i++)
        free(v[i]);
    return result;
}

/* The six server addresses: mcconfig.ini [Connection] IPAddress, split at ';' or ','. */
JNIEXPORT jobjectArray JNICALL IJ(GetMCClientIPAddresses)(ARGS)
{
    char *all = mcconfig("Connection", "IPAddress", ""), *rest = all, *v[6];
    for (int i = 0; i < 6; i++)
        v[i] = trim(rest ? strsep(&rest, ";,") : "");
    jobjectArray result = string_array(env, v, 6);
    free(all);
    return result;
}

/* Activated, deactivated, last fix "date;latitude;longitude;altitude;speed;course", profile, last update, tracking
 * ("1" while location is on: MCLOCATEREFRESH then asks for a fix). */
JNIEXPORT jobjectArray JNICALL IJ(GetMcClientLocationInfos)(ARGS)
{
    char *state = registry("LocationState", "");
    int on = strcasecmp(state, "ON") == 0 || strcasecmp(state, "AUTO") == 0;
    char *v[] = { on ? "1" : "0", on ? "0" : "1", ";;;;;", "", "", on ? "1" : "0" };
    free(state);
    return string_array(env, v, 6);
}

/* The core holds no profile: the server sends none to this stand-in. */
static jobjectArray no_profile(JNIEnv *env)
{
    return string_array(env, NULL, 0);
}

JNIEXPORT jobjectArray JNICALL IJ(GetSecurityProfileInfos)(ARGS) { return no_profile(env); }
JNIEXPORT jobjectArray JNICALL IJ(GetMonitoringProfileInfos)(ARGS) { return no_profile(env); }
JNIEXPORT jobjectArray JNICALL IJ(GetGeofencingProfileInfos)(ARGS) { return no_profile(env); }
JNIEXPORT jobjectArray JNICALL IJ(GetMydProfileInfos)(ARGS, jlong lProfile) { return no_profile(env); }
JNIEXPORT void JNICALL IJ(ApplyMydProfile)(ARGS, jlong lProfile) {}

/* Raised alarms wait for the server in the registry file: [Alarms] <kind><id>=<user id>;<text>. */
static void raise_alarm(JNIEnv *env, const char *kind, jlong id, jlong user, jstring text)
{
    char key[64], *t = dup_utf(env, text);
    snprintf(key, sizeof key, "%s%lld", kind, (long long)id);
    char entry[32 + (t ? strlen(t) : 0)];
    sprintf(entry, "%lld;%s", (long long)user, t ? t : "");
    pthread_mutex_lock(&lock);
    if (registry_file != NULL)
        ini_set(registry_file, "Alarms", key, entry);
    pthread_mutex_unlock(&lock);
    free(t);
}

/* A monitoring event: the alarm of monitoring `start` for user `end`, raised when `process`. */
JNIEXPORT void JNICALL IJ(triggerMonitoringAlarms)(ARGS, jlong start, jlong end, jstring profile, jboolean process)
{
    if (process)
        raise_alarm(env, "Monitoring", start, end, profile);
}

/* A geofence exit: the alarm of geofencing profile `start` (user `end`). */
JNIEXPORT void JNICALL IJ(triggerGeofencingProfileAlarms)(ARGS, jlong start, jlong end, jstring profile)
{
    raise_alarm(env, "Geofencing", start, end, profile);
}

JNIEXPORT jboolean JNICALL IJ(bHardwareInventory)(ARGS) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL IJ(bSoftwareInventory)(ARGS, jboolean lStartProcesses) { return JNI_FALSE; }

/* A wake-up SMS: its text carries the enrolled user and company identifiers. */
JNIEXPORT jboolean JNICALL IJ(CheckSMSValidity)(ARGS, jstring Test)
{
    char *text = dup_utf(env, Test), *user = registry("UserIdentifier", "");
    char *company = registry("CompanyIdentifier", "");
    jboolean valid = text != NULL && *user && *company && strstr(text, user) != NULL && strstr(text, company) != NULL;
    free(text), free(user), free(company);
    return valid;
}

JNIEXPORT void JNICALL IJ(CloseMessageBox)(ARGS, jlong lMessageBox) {}

/* Processes: the keys of mcconfig.ini [Processes], each with its API command line as value. */
JNIEXPORT jobjectArray JNICALL IJ(GetProcessesLinkNames)(ARGS)
{
    char *root = registry("RootSystemFolder", ""), path[strlen(root) + sizeof CONFIG_INI];
    sprintf(path, "%s%s", root, CONFIG_INI);
    free(root);
    pthread_mutex_lock(&lock);
    FILE *f = fopen(path, "r");
    char *line = NULL, *names[256];
    size_t cap = 0;
    int count = 0, in_section = 0;
    while (f != NULL && count < 256 && getline(&line, &cap, f) != -1) {
        char *name = section_of(line), *eq;
        if (name != NULL)
            in_section = strcasecmp(name, "Processes") == 0;
        else if (in_section && (eq = strchr(line, '=')) != NULL) {
            *eq = 0;
            names[count++] = strdup(trim(line));
        }
    }
    if (f != NULL)
        fclose(f);
    pthread_mutex_unlock(&lock);
    free(line);
    jobjectArray result = string_array(env, names, count);
    while (count > 0)
        free(names[--count]);
    return result;
}

JNIEXPORT jstring JNICALL IJ(GetProcessApiParameters)(ARGS, jstring strProcessName)
{
    char *name = dup_utf(env, strProcessName);
    char *value = name ? mcconfig("Processes", name, "") : NULL;
    jstring result = utf(env, value);
    free(name), free(value);
    return result;
}

/* Writes the enrolment values where the app reads them back: the registry file and mcconfig.ini. */
JNIEXPORT void JNICALL IJ(McClientInitMain)(ARGS, jstring userIdentifier, jstring companyIdentifier,
    jstring tcpPort, jstring serverAddress, jstring serverPort, jstring connectionType, jstring proxyUserName,
    jstring proxyPassword, jstring proxyUrl, jstring proxyPort, jstring webServicesConnectionType,
    jstring webServicesPort, jboolean bReInit)
{
    static const char *registry_keys[] = { "UserIdentifier", "CompanyIdentifier", "TcpPort", NULL, NULL,
        "ConnectionType", "ProxyUserName", "ProxyPassword", "ProxyUrl", "ProxyPort" };
    static const char *connection_keys[] = { NULL, NULL, NULL, "IPAddress", "PortNumber", "ConnectionType",
        "ProxyUserName", "ProxyPassword", "ProxyUrl", "ProxyPort", "ConnectionType", "HttpPort" };
    jstring args[] = { userIdentifier, companyIdentifier, tcpPort, serverAddress, serverPort, connectionType,
        proxyUserName, proxyPassword, proxyUrl, proxyPort, webServicesConnectionType, webServicesPort };
    for (int i = 0; i < 12; i++) {
        char *v = dup_utf(env, args[i]);
        if (v == NULL)
            continue;
        char *plain = i == 7 ? decode(v) : strdup(v), *stored = i == 7 ? encode(plain) : strdup(v);
        if (i < 10 && registry_keys[i] != NULL) {
            pthread_mutex_lock(&lock);
            if (registry_file != NULL)
                ini_set(registry_file, "Registry", registry_keys[i], stored);
            pthread_mutex_unlock(&lock);
        }
        if (connection_keys[i] != NULL)
            set_mcconfig(i >= 10 ? "WebServices" : "Connection", connection_keys[i], plain);
        free(v), free(plain), free(stored);
    }
    pthread_mutex_lock(&lock);
    fm.client_initialized = JNI_TRUE;
    pthread_mutex_unlock(&lock);
}

/* A repair writes the server it is given back into mcconfig.ini. */
JNIEXPORT void JNICALL IJ(McClientInitRepair)(ARGS, jstring strInstallPath, jstring strSharedFolder,
    jstring strProxyUser, jstring strProxyPassword, jstring strSynchroServer, jstring strServerPort,
    jstring strClientName)
{
    char *server = dup_utf(env, strSynchroServer), *port = dup_utf(env, strServerPort);
    if (server != NULL && *server)
        set_mcconfig("Connection", "IPAddress", server);
    if (port != NULL && *port)
        set_mcconfig("Connection", "PortNumber", port);
    free(server), free(port);
}

/* ---------------------------------------------------------------- file system */

JNIEXPORT jboolean JNICALL IJ(doesFileExist)(ARGS, jstring strFile)
{
    char *path = dup_utf(env, strFile);
    jboolean exists = path != NULL && access(path, F_OK) == 0;
    free(path);
    return exists;
}

JNIEXPORT void JNICALL IJ(MkDirs)(ARGS, jstring strDir)
{
    char *path = dup_utf(env, strDir);
    for (char *p = path ? strchr(path + 1, '/') : NULL; p != NULL; p = strchr(p + 1, '/')) {
        *p = 0;
        mkdir(path, 0775);
        *p = '/';
    }
    if (path != NULL)
        mkdir(path, 0775);
    free(path);
}

JNIEXPORT void JNICALL IJ(updateExternalSdCardPath)(ARGS, jstring s) { copy_jstring(env, external_sd_card, sizeof external_sd_card, s); }
JNIEXPORT void JNICALL IJ(updateExternalFilesDir)(ARGS, jstring s) { copy_jstring(env, external_files_dir, sizeof external_files_dir, s); }
JNIEXPORT void JNICALL IJ(SetLanguage)(ARGS, jstring s) { copy_jstring(env, language, sizeof language, s); }

/* ---------------------------------------------------------------- client file mapping */

/* Opening the mapping loads it from the configuration. */
static void open_fm(void)
{
    char *ip = mcconfig("Connection", "IPAddress", ""), *port = mcconfig("Connection", "PortNumber", "");
    char *ras = mcconfig("Connection", "RASEntryName", ""), *auto_connect = mcconfig("Connection", "AutoConnect", "0");
    pthread_mutex_lock(&lock);
    snprintf(fm.ip_address, sizeof fm.ip_address, "%s", ip);
    snprintf(fm.port_number, sizeof fm.port_number, "%s", port);
    snprintf(fm.ras_entry_name, sizeof fm.ras_entry_name, "%s", ras);
    fm.use_ras = *ras != 0;
    fm.use_mc_config = *ip != 0;
    fm.auto_connect = strcmp(auto_connect, "1") == 0;
    fm.open = JNI_TRUE;
    pthread_mutex_unlock(&lock);
    free(ip), free(port), free(ras), free(auto_connect);
}

JNIEXPORT void JNICALL IJ(InitialiseFileMapping)(ARGS)
{
    open_fm();
    fm.client_initialized = IJ(IsClientInitialized)(env, cls);
}

JNIEXPORT jboolean JNICALL IJ(OpenClientFM)(ARGS)
{
    IJ(InitialiseFileMapping)(env, cls);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL IJ(CloseClientFM)(ARGS)
{
    fm.open = JNI_FALSE;
    return JNI_TRUE;
}

#define FM_BOOL(name, field) \
    JNIEXPORT jboolean JNICALL IJ(GetMCClientFM##name)(ARGS) { return fm.field; } \
    JNIEXPORT void JNICALL IJ(SetMCClientFM##name)(ARGS, jboolean b) { fm.field = b; }
#define FM_SET_BOOL(name, field) \
    JNIEXPORT void JNICALL IJ(SetMCClientFM##name)(ARGS, jboolean b) { fm.field = b; }
#define FM_STRING(name, field) \
    JNIEXPORT jstring JNICALL IJ(GetMCClientFM##name)(ARGS) \
    { \
        pthread_mutex_lock(&lock); \
        jstring s = utf(env, fm.field); \
        pthread_mutex_unlock(&lock); \
        return s; \
    } \
    JNIEXPORT void JNICALL IJ(SetMCClientFM##name)(ARGS, jstring s) \
    { \
        pthread_mutex_lock(&lock); \
        copy_jstring(env, fm.field, sizeof fm.field, s); \
        pthread_mutex_unlock(&lock); \
    }

FM_BOOL(ClientInitialized, client_initialized)
FM_BOOL(UseRAS, use_ras)
FM_SET_BOOL(AutoConnect, auto_connect)
FM_SET_BOOL(MCClientOk, mcclient_ok)
FM_SET_BOOL(RASStopConnectionAtEnd, ras_stop_at_end)
FM_SET_BOOL(RASUseCurrentConnection, ras_use_current)
FM_SET_BOOL(RASStopConnectionOnlyMC, ras_stop_only_mc)
FM_STRING(IPAddress, ip_address)
FM_STRING(PortNumber, port_number)
FM_STRING(RASEntryName, ras_entry_name)

JNIEXPORT jboolean JNICALL IJ(GetMCClientFMInit)(ARGS) { return fm.open; }
JNIEXPORT jboolean JNICALL IJ(GetMCClientFMUseMCConfig)(ARGS) { return fm.use_mc_config; }
JNIEXPORT jboolean JNICALL IJ(GetMCClientFMCommInProgress)(ARGS) { return fm.comm_in_progress; }
JNIEXPORT jboolean JNICALL IJ(GetMCClientFMDriverReady)(ARGS) { return fm.driver_ready; }
JNIEXPORT jboolean JNICALL IJ(GetMCClientFMStatusCS)(ARGS) { return fm.status_cs; }
JNIEXPORT jlong JNICALL IJ(GetMCClientFMSynchroResult)(ARGS) { return fm.synchro_result; }
JNIEXPORT jlong JNICALL IJ(GetMCClientFMSynchroStatus)(ARGS) { return fm.synchro_status; }
JNIEXPORT void JNICALL IJ(SetMCClientFMSynchroStatus)(ARGS, jlong status) { fm.synchro_status = status; }
JNIEXPORT void JNICALL IJ(SignalAckEvent)(ARGS) { fm.ack = JNI_TRUE; }

/* Reading the flag clears it, as the service reloads once per request. */
JNIEXPORT jboolean JNICALL IJ(GetMCClientFMReloadParameters)(ARGS)
{
    jboolean reload = fm.reload_parameters;
    fm.reload_parameters = JNI_FALSE;
    return reload;
}

JNIEXPORT jstring JNICALL IJ(GetMCClientFMSynchroReport)(ARGS)
{
    pthread_mutex_lock(&lock);
    jstring s = utf(env, fm.synchro_report);
    pthread_mutex_unlock(&lock);
    return s;
}

/* ---------------------------------------------------------------- SQL import progress */

JNIEXPORT jboolean JNICALL IJ(OpenMcSqlProgressFM)(ARGS) { return sql.open = JNI_TRUE; }
JNIEXPORT jboolean JNICALL IJ(CloseMcSqlProgressFM)(ARGS) { sql.open = JNI_FALSE; return JNI_TRUE; }
JNIEXPORT jlong JNICALL IJ(GetMcSqlProgressFMFileSize)(ARGS) { return sql.file_size; }
JNIEXPORT jlong JNICALL IJ(GetMcSqlProgressFMBytesRead)(ARGS) { return sql.bytes_read; }
JNIEXPORT jlong JNICALL IJ(GetMcSqlProgressFMCurrentLine)(ARGS) { return sql.current_line; }
JNIEXPORT jboolean JNICALL IJ(GetMcSqlProgressFMImportInProgress)(ARGS) { return sql.import_in_progress; }
JNIEXPORT jstring JNICALL IJ(GetMcSqlProgressFMProcessName)(ARGS) { return utf(env, sql.process_name); }
JNIEXPORT jstring JNICALL IJ(GetMcSqlProgressFMTaskName)(ARGS) { return utf(env, sql.task_name); }

/* ---------------------------------------------------------------- communications */

JNIEXPORT jstring JNICALL IJ(GetSynopticProcessName)(ARGS) { return utf(env, synoptic.process_name); }
JNIEXPORT jstring JNICALL IJ(GetSynopticCommandName)(ARGS) { return utf(env, synoptic.command_name); }
JNIEXPORT jstring JNICALL IJ(GetSynopticSourceFileName)(ARGS) { return utf(env, synoptic.source); }
JNIEXPORT jstring JNICALL IJ(GetSynopticDestinationFileName)(ARGS) { return utf(env, synoptic.destination); }
JNIEXPORT jstring JNICALL IJ(GetSynopticTaskName)(ARGS) { return utf(env, synoptic.task_name); }
JNIEXPORT jstring JNICALL IJ(GetSynopticBeginDate)(ARGS) { return utf(env, synoptic.begin_date); }
JNIEXPORT jlong JNICALL IJ(GetSynopticTotalSize)(ARGS) { return synoptic.total_size; }
JNIEXPORT jlong JNICALL IJ(GetSynopticTransmittedSize)(ARGS) { return synoptic.transmitted_size; }
JNIEXPORT jlong JNICALL IJ(GetSynopticStatus)(ARGS) { return synoptic.status; }
JNIEXPORT jint JNICALL IJ(GetCurrentStateConnect)(ARGS) { return (jint)synoptic.status; }
JNIEXPORT jstring JNICALL IJ(GetLastConnectionDate)(ARGS) { return utf(env, last_connection_date); }
JNIEXPORT jstring JNICALL IJ(GetLastCallDateAndReport)(ARGS) { return utf(env, last_call); }

/* A synchronisation: the server is not reached, so it ends at once with an error report. */
JNIEXPORT void JNICALL IJ(synchroHttp)(ARGS, jstring CommandLine)
{
    char date[32];
    now(date, sizeof date);
    pthread_mutex_lock(&lock);
    fm.comm_in_progress = JNI_TRUE;
    synoptic.status = 1;
    snprintf(synoptic.begin_date, sizeof synoptic.begin_date, "%s", date);
    copy_jstring(env, synoptic.command_name, sizeof synoptic.command_name, CommandLine);
    pthread_mutex_unlock(&lock);
    signal_service(env, "HTTPSynchro ON");
    pthread_mutex_lock(&lock);
    snprintf(fm.synchro_report, sizeof fm.synchro_report, "No server is reachable from this core");
    snprintf(last_call, sizeof last_call, "%s %s", date, fm.synchro_report);
    fm.synchro_result = 1;
    fm.synchro_status = 2;
    fm.comm_in_progress = JNI_FALSE;
    synoptic.status = 0;
    pthread_mutex_unlock(&lock);
    signal_service(env, "HTTPSynchro OFF");
}

JNIEXPORT jint JNICALL IJ(MclApiexe)(ARGS, jstring CommandLine)
{
    IJ(synchroHttp)(env, cls, CommandLine);
    return (jint)fm.synchro_result;
}

/* ---------------------------------------------------------------- scheduler and task exec */

JNIEXPORT jboolean JNICALL IJ(InitScheduler)(ARGS) { return scheduler_initialized = JNI_TRUE; }
JNIEXPORT jboolean JNICALL IJ(ReleaseScheduler)(ARGS) { scheduler_initialized = JNI_FALSE; return JNI_TRUE; }
JNIEXPORT jboolean JNICALL IJ(isTaskExecRunning)(ARGS) { return task_exec_running; }

JNIEXPORT jboolean JNICALL IJ(startTaskExec)(ARGS)
{
    task_exec_running = fm.status_cs = fm.driver_ready = JNI_TRUE;
    signal_service(env, "CommScheduler");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL IJ(stopTaskExec)(ARGS)
{
    task_exec_running = fm.status_cs = fm.driver_ready = JNI_FALSE;
    signal_service(env, "CommScheduler");
}
