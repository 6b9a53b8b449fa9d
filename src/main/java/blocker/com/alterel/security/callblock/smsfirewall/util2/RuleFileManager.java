/*
 * Installs and upgrades the SMS firewall's rule data in the app's files directory. initDirs sets
 * the shared static baseDir, which every path here is built from, so it must run before the other
 * methods. Rule archives copied from assets or delivered later are unzipped into the rules
 * directory only when the installed files are missing or the version file inside the archive is
 * higher than the installed one. A successful unzip then deletes the archive. White, black and svm
 * updates also clear MessageChecker's matching cache and send an update report. LZMA-packed
 * call-mark and model files are decompressed next to the extracted data.
 */
package blocker.com.alterel.security.callblock.smsfirewall.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import blocker.com.alterel.security.callblock.config.GeoDataInstaller;
import blocker.com.alterel.security.callblock.config.MiscUtils;
import blocker.com.alterel.security.callblock.smsfirewall.check.MessageChecker;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageRuleFileOperationReport;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.callmark.CallMarkSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.security.CallmarkPaths;

import com.alterel.security_cn.cluster.base.HostInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *
 * 短信防火墙预置数据管理类(包括本地预置数据和背景更新数据)
 *
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class RuleFileManager {

	// 本地短信防火墙预置规则目录名
	private static final String RULE_DIR = "smsrules" + File.separator;
	private static final String TAG = RuleFileManager.class.getName();

	// 短信防火墙数据文件根目录(应用数据目录下的files目录)
	private static String baseDir = "";

	// 本地来电标识规则产品
	private static final String CALL_MARK_DIR = "callmark/";
	private static final String CALL_MARK_PATCH_DIR = "callmark/patch/";

	/**
	 * Holds decompressed call-mark data such as country.db. The patch subdirectory receives the
	 * file instead when copyLzmaRule is called with patch true.
	 */
	public static String getCallMarkDir() {
		return baseDir + CALL_MARK_DIR;
	}

	private static String getCallMarkPatchDir() {
		return baseDir + CALL_MARK_PATCH_DIR;
	}

	public static void initDirs(Context context) {
		try {
			// Runs only once, because after the first success baseDir is non-empty and later calls
			// do nothing. If getApplicationInfo throws, the exception is only printed and baseDir
			// stays empty, so the next call tries again.
			if (baseDir.equals("")) {
				ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), 0);
				String dataDir = ai.dataDir;
				dataDir = CallmarkPaths.withTrailingSeparator(dataDir);
				baseDir = CallmarkPaths.withTrailingSeparator(dataDir + "files");
				// The mkdirs results are ignored, so a directory that cannot be created is not
				// reported here.
				new File(baseDir).mkdirs();
				new File(getCallMarkDir()).mkdirs();
				new File(getCallMarkPatchDir()).mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拷贝本地预置数据
	 *
	 * @param context
	 *            上下文
	 */
	public synchronized static void loadSmsFireWallData(final Context context) {
		// The synchronized modifier covers only starting the thread, not the work it runs. Two
		// calls therefore start two threads that can run prepareLocalRules at the same time.
		ThreadUtils.startNamedThread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt only cuts the five-second wait short, and the preparation still
					// runs afterwards.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RuleFileManager.prepareLocalRules(context);
			}
		}, "SmsFireWallDataLoadThead");
	}

	/**
	 * 准备预置数据文件
	 *
	 * @param context
	 *            上下文
	 */
	public static void prepareLocalRules(Context context) {
		// 拷贝assets下的文件
		AssetCopier.copyAssets(context, "smsfirewall", baseDir);
		// Installs white, black and svm rules from the archives the asset copy left in baseDir,
		// with each one gated by its own version check.
		unzipPendingZips();

		// 宿主版本较旧时删除旧的来电标识数据库
		boolean versionCAME_DOWN = false;
		HostInfo hostInfo = AntiharassHelper.getHostInfo();
		// A host version at or below 40131008 causes the old call-mark databases in baseDir to be
		// deleted. A null host info skips the deletion.
		if (hostInfo != null && hostInfo.getVersionCode() <= 40131008) {
			versionCAME_DOWN = true;
		}
		if (versionCAME_DOWN) {
			File f = new File(baseDir + "callmark.db");
			if (f.exists()) {
				f.delete();
			}
			File olDB = new File(baseDir + "cn_callmark.db");
			if (olDB.exists()) {
				boolean delete = olDB.delete();
				AntiharassLogger.logInfo(
						"update_lib",
						"删除旧数据库 file name="
								+ olDB.getAbsolutePath() + "state=" + delete);
			}
		}

		// 解压lzma到dat
		CallMarkSettings.setLocalUnzipEnd(false);
		// With cloudUpdate false, country.db is decompressed only when callmark/country.db is
		// missing. If it already exists, copyLzmaRule returns true without doing any work, so the
		// local-unzip flag cleared just above is set again.
		boolean localUnzipEnd = copyLzmaRule(baseDir + "country.db.lzma",
				"country.db", false, false);
		if (AntiharassLogger.isInfoLogEnabled()) {
			AntiharassLogger.logInfo("update_lib", "本地电话标识库解压 state = "
					+ localUnzipEnd);
		}
		if (localUnzipEnd) {
			CallMarkSettings.setLocalUnzipEnd(true);
		}

		String geoDataZip = baseDir + "phoneformatdata.zip";
		String phoneFormatData = baseDir + "phoneformatdata.dat";
		// The format data is unpacked only while phoneformatdata.dat is absent. Type 5 makes the
		// report a local action, and prepareFormatData runs only after a successful unzip.
		if (!new File(phoneFormatData).exists()) {
			if (unzipRulesWithVersion(geoDataZip, baseDir,
					5)){
				GeoDataInstaller.prepareFormatData();
			}

		}
		AntiharassLogger.logInfo(TAG, "prepareAllLocalRuleFiles");
	}

	/**
	 * 确保规则文件存在，如果不存在，则将assets里的规则文件复制到数据目录下面
	 *
	 * @param context
	 *            上下文
	 */
	public static void ensureRules(Context context) {
		// Rules count as present only when all four extracted files exist: dic.key, tms.model,
		// white_rules.json and black_rules.json.
		boolean ruleFilesExist = false;
		File dicKeyFile = new File(baseDir + RULE_DIR + "dic.key");
		if (dicKeyFile.exists()) {
			File tmsModelFile = new File(baseDir + RULE_DIR + "tms.model");
			File whiteListFile = new File(baseDir + RULE_DIR + "white_rules.json");
			File blackListFile = new File(baseDir + RULE_DIR + "black_rules.json");
			if (tmsModelFile.exists() && whiteListFile.exists() &&
					blackListFile.exists()) {
				ruleFilesExist = true;
			}
		}
		if (!ruleFilesExist) {
			boolean zipFilesExist = false;
			// Assets are copied again only when any of the three encrypted archives is missing.
			// When all three are present, they are unzipped as they are.
			File f = new File(baseDir + "rule_main_encrypted.zip");
			if (f.exists()) {
				f = new File(baseDir + "rule_white_encrypted.zip");
				if (f.exists()) {
					f = new File(baseDir + "rule_black_encrypted.zip");
					if (f.exists()) {
						zipFilesExist = true;
					}
				}
			}
			if (!zipFilesExist) {
				AssetCopier.copyAssets(context, "smsfirewall", baseDir);
			}
			// A missing target file forces its own update, so each archive whose rule file is
			// missing is unzipped even when its version is not newer.
			unzipPendingZips();
		}
	}

	/**
	 * 删除文件
	 *
	 * @param filePath
	 *            文件路径
	 */
	private static void deleteFile(String filePath) {
		// The result of delete is ignored.
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
	}

	// 解压数据目录下的规则压缩包
	private static void unzipPendingZips() {
		// The order is white, black, then svm, and each step checks its own archive and version
		// independently of the others.
		String whiteRuleZip = baseDir + "rule_white_encrypted.zip";
		updateWhiteRules(whiteRuleZip, false);

		String blackRuleZip = baseDir + "rule_black_encrypted.zip";
		updateBlackRules(blackRuleZip, false);

		String svmRuleZip = baseDir + "rule_main_encrypted.zip";
		updateSvmRules(svmRuleZip, false);
	}

	/**
	 * 更新白名单
	 *
	 * @param zipFile
	 * @param cloudUpdate
	 *            true表示是否为自动更新
	 */
	public static void updateWhiteRules(String zipFile, boolean cloudUpdate) {
		boolean updateFlag = false;
		// Returns 0 when the archive or its version entry is missing or not a number, and a 0
		// blocks any update.
		int whiteRuleNewVersionCode = readVersionFromZip(zipFile, "white_rules_version.cfg");
		AntiharassLogger.logInfo(TAG, "whiteRuleNewVersionCode: "
				+ whiteRuleNewVersionCode + " isCloud: " + cloudUpdate);
		if (whiteRuleNewVersionCode > 0) {

			String whiteRulePath = baseDir + RULE_DIR + "white_rules.json";
			// A missing white_rules.json forces the update whatever the installed version is.
			// Otherwise the archive must be strictly newer: archive 6 over installed 5 updates,
			// but 5 over 5 does not.
			if (new File(whiteRulePath).exists()) {
				int whiteRulesOldVersionCode = readWhiteVersion();
				AntiharassLogger.logInfo(TAG, "whiteRulesOldVersionCode: "
						+ whiteRulesOldVersionCode);
				// 如果本地白名单版本低于新下载的白名单版本，则升级,否则不升级
				if (whiteRuleNewVersionCode > whiteRulesOldVersionCode) {
					updateFlag = true;
				}
			} else {
				updateFlag = true;
			}
		}
		if (updateFlag) {
			// Type 0 reports as the white list. The cached white list is cleared whether or not
			// the unzip succeeded.
			unzipRulesAndReport(zipFile, cloudUpdate, 0);
			// 清空白名单缓存(内存)
			MessageChecker.getInstance().clearWhiteList();
		}
	}

	/**
	 * Uses the same gate as updateWhiteRules, but with black_rules_version.cfg and
	 * black_rules.json. Type 1 reports as the black list, and the black-list cache is cleared
	 * after the unzip attempt.
	 */
	public static void updateBlackRules(String zipFileName, boolean cloudUpdate) {
		boolean updateFlag = false;
		int blackRuleNewVersionCode = readVersionFromZip(zipFileName, "black_rules_version.cfg");
		AntiharassLogger.logInfo(TAG, "blackRuleNewVersionCode: "
				+ blackRuleNewVersionCode + " isCloud: " + cloudUpdate);
		if (blackRuleNewVersionCode > 0) {
			String blackRulePath = baseDir + RULE_DIR + "black_rules.json";
			if (!new File(blackRulePath).exists()) {
				updateFlag = true;
			} else {
				int blackRulesOldVersionCode = readBlackVersion();
				AntiharassLogger.logInfo(TAG, "blackRulesOldVersionCode: "
						+ blackRulesOldVersionCode);
				// 如果本地黑名单版本低于新下载的黑名单版本，则升级，否则不升级
				if (blackRuleNewVersionCode > blackRulesOldVersionCode) {
					updateFlag = true;
				}
			}
		}
		if (updateFlag) {
			unzipRulesAndReport(zipFileName, cloudUpdate, 1);
			// 清空黑名单缓存(内存)
			MessageChecker.getInstance().clearBlackList();
		}
	}

	/**
	 * 更新模型
	 *
	 * @param zipFile
	 * @param cloudUpdate
	 *            表示是否为自动更新
	 */
	public static void updateSvmRules(String zipFile, boolean cloudUpdate) {
		boolean updateFlag = false;
		int svmRuleNewVersionCode = readVersionFromZip(zipFile, "svm_rules_version.cfg");
		AntiharassLogger.logInfo(TAG, "svmRuleNewVersionCode: " + svmRuleNewVersionCode
				+ " isCloud: " + cloudUpdate);

		if (svmRuleNewVersionCode > 0) {

			String svmDicPath = baseDir + RULE_DIR + "dic.key";
			String svmModelPath = baseDir + RULE_DIR + "tms.model";
			boolean dicExist = new File(svmDicPath).exists();
			boolean modelExist = new File(svmModelPath).exists();

			// If either dic.key or tms.model is missing, the update is forced. Otherwise the
			// archive version must exceed the installed svm version.
			if (!dicExist || !modelExist) {
				updateFlag = true;
			} else {
				int svmOldVersionCode = readSvmVersion();
				AntiharassLogger.logInfo(TAG, "svmOldVersionCode: " + svmOldVersionCode);
				// 如果本地svm分类器版本低于新下载的svm分类器版本，则升级,否则不升级
				if (svmRuleNewVersionCode > svmOldVersionCode) {
					updateFlag = true;
				}
			}
		}
		if (updateFlag) {
			// 升级
			unzipRulesAndReport(zipFile, cloudUpdate, 2);
			// 解压lzma格式的dic和model
			MiscUtils.decompressFile(baseDir + RULE_DIR
					+ "dic.key.lzma", baseDir + RULE_DIR + "dic.key");
			MiscUtils.decompressFile(baseDir + RULE_DIR
					+ "tms.model.lzma", baseDir + RULE_DIR + "tms.model");

			// 清空svm分类缓存(内存)
			MessageChecker.getInstance().clearSvm();
		}
	}

	/**
	 * Deletes the archive only on success. A missing archive returns false without doing any work,
	 * and unlike the other unzip helpers this one sends no report.
	 */
	public static boolean unzipAndDelete(String zipFile, String outPath) {
		boolean success = false;
		if (new File(zipFile).exists()){
			success = ZipUtil.unzip(zipFile, outPath);
			if (success) {
				RuleFileManager.deleteFile(zipFile);
			}
		}
		return success;
	}
	/**
	 * lzma解压
	 * @param lzmaRule
	 * @param dataRule
	 * @param cloudUpdate
	 * @param patch
	 *            是否解压到patch目录
	 * @return 解压结果
	 */
	public static boolean copyLzmaRule(String lzmaRule,
	                                   String dataRule, boolean cloudUpdate, boolean patch) {
		// The target is callmark/patch/ when patch is true and callmark/ otherwise, both under
		// baseDir.
		String unzipDat = patch?getCallMarkPatchDir() + dataRule:getCallMarkDir() + dataRule;
		boolean exits = new File(unzipDat).exists();
		boolean state = true;
		// Decompression runs when cloudUpdate forces it or the target is missing, and otherwise
		// state stays true. After decompressing, success needs both a true return and the target
		// file existing.
		if (cloudUpdate || !exits) {
			boolean unzip = MiscUtils.decompressFile(lzmaRule,
					unzipDat);
			state = false;
			if (unzip) {
				exits = new File(unzipDat).exists();
				if (exits) {
					state = true;
				}
			}
		}
		return state;
	}
	/**
	 * 更新地理位置库
	 *
	 * @param zipFile
	 */
    public static boolean updateGeoData(String zipFile) {
		boolean updateFlag = false;
		boolean state = false;
		// Geo data lives in baseDir itself, not the rules directory. A version of 0 from a missing
		// or unreadable archive leaves updateFlag false, so the method returns false.
		int callMarkGeoVersionCode = readVersionFromZip(zipFile, "phonegeodata_version.cfg");
		AntiharassLogger.logInfo(TAG, "callMarkGeoVersionCode: " + callMarkGeoVersionCode);
		if (callMarkGeoVersionCode > 0) {
			String geoDataPath = baseDir + "phonegeodata.dat";
			if (!new File(geoDataPath).exists()) {
				updateFlag = true;
			} else {
				int callMarkGeoOldVersionCode = readGeoVersion();
				AntiharassLogger.logInfo(TAG, "callMarkGeoOldVersionCode: " + callMarkGeoOldVersionCode);
				// 如果本地尾号归属地库版本低于新下载的尾号归属地库版本，则升级,否则不升级
				if (callMarkGeoVersionCode > callMarkGeoOldVersionCode) {
					updateFlag = true;
				}
			}
		}
		if(updateFlag){
			// Type 4 is reported as an online update, and prepareGeoData(true) runs only after a
			// successful unzip.
			state = unzipRulesWithVersion(zipFile, baseDir,
                    4);
			if (state) {
                GeoDataInstaller.prepareGeoData(true);
            }
		}
		return state;
	}

	/**
	 * 解压压缩包
	 */
	private static boolean unzipRulesAndReport(String srcZipFile, boolean cloudUpdate, int type) {

		boolean success = false;
		String outPath = baseDir + RULE_DIR;

		// A missing archive returns false before any report is sent. Otherwise a report goes out
		// whether the unzip succeeds or fails, and the archive is deleted only on success.
		if (!new File(srcZipFile).exists()) {
			return success;
		} else {
			AntiharassLogger.logInfo(TAG, "unzipSmsFireWallZipFile() srcZipFile: " + srcZipFile
					+ " outPath: " + outPath);
		}
		success = ZipUtil.unzip(srcZipFile, outPath);
		if (success) {
			RuleFileManager.deleteFile(srcZipFile);
		}
		// 上报
		reportRuleUpdate(success, cloudUpdate, type);
		return success;
	}

	/**
	 * Works like unzipRulesAndReport, but the caller chooses the output directory and the update
	 * kind is derived from type.
	 */
	private static boolean unzipRulesWithVersion(String srcZipFile, String outPath, int type) {
		boolean success = false;

		if (!new File(srcZipFile).exists()) {
			return success;
		} else {
			AntiharassLogger.logInfo(TAG, "unzipSmsFireWallZipFile() srcZipFile: "
					+ srcZipFile + " outPath: " + outPath);
		}
		success = ZipUtil.unzip(srcZipFile, outPath);
		if (success) {
			RuleFileManager.deleteFile(srcZipFile);
		}

		// 上报
		reportRuleUpdate(success, type != 5, type);

		return success;
	}

	/**
	 * 上报
	 *
	 * @param success
	 *            是否升级成功
	 * @param cloudUpdate
	 *            是否为在线升级
	 */
	private static void reportRuleUpdate(boolean success, boolean cloudUpdate, int type) {
		// actionType 2 marks an online update and 1 a local one, while state is always 4.
		MessageRuleFileOperationReport report = new MessageRuleFileOperationReport();
		if (cloudUpdate) {
			report.actionType = 2;
			 } else {
            report.actionType = 1;
        }
		report.state = 4;
		// 0:白名单 1:黑名单 2:svm模型 3:区号库 4:归属地库
		switch (type) {
			// Each version is read from the installed cfg as it stands after the unzip attempt.
			// Type 5 falls to default and leaves libraryVersion unset.
			case 0:
				int whiteVersion = readWhiteVersion();
				report.libraryVersion = "" + whiteVersion;
				break;
			case 1:
				int blackVersion = readBlackVersion();
				report.libraryVersion = "" + blackVersion;
				break;
			case 2:
				int svmVersion = readSvmVersion();
				report.libraryVersion = "" + svmVersion;
				break;
			case 3:
				// The area-code version is read from the rules directory, while the geo version in
				// case 4 is read from baseDir.
				int areaCodeVersion = readVersionFile(baseDir
						+ RULE_DIR + "callmark_location_cn_version.cfg");
				report.libraryVersion = "" + areaCodeVersion;
				break;
			case 4:
				int phoneGeoDataVersion = readGeoVersion();
				report.libraryVersion = "" + phoneGeoDataVersion;
				break;
			default:
				break;
		}
		if (success) {
			// 升级成功 1
			report.result = 1;
		} else {
			// 升级失败 2
			report.result = 2;
		}
		report.send();
	}

	/**
	 * Reads phonegeodata_version.cfg from baseDir, the directory that updateGeoData unzips into.
	 */
	private static int readGeoVersion() {
		String callMarkGeoversion = baseDir
				+ "phonegeodata_version.cfg";
		return readVersionFile(callMarkGeoversion);
	}

	/**
	 * 获取本地黑名单规则版本号
	 *
	 * @return 版本号
	 */
	public static int readBlackVersion() {
		// The version cfg files sit in the rules directory next to the rule files, and each reader
		// returns 0 when its file is missing or cannot be parsed.
		String blackVersion = baseDir
				+ RULE_DIR + "black_rules_version.cfg";
		return readVersionFile(blackVersion);
	}

	/**
	 * 获取本地白名单规则版本
	 *
	 *
	 * @return 版本号
	 */
	private static int readWhiteVersion() {
		String whiteVersion = baseDir
				+ RULE_DIR + "white_rules_version.cfg";
		return readVersionFile(whiteVersion);
	}

	/**
	 * 获取本地svm规则版本
	 *
	 *
	 * @return 版本号
	 */
	public static int readSvmVersion() {
		String versionFile = baseDir + RULE_DIR
				+ "svm_rules_version.cfg";
		return readVersionFile(versionFile);
	}

	/**
	 * 读取version文件版本号
	 *
	 * @param filePath
	 * @return 版本号，文件不存在或格式错误时为0
	 */

	private static int readVersionFile(String filePath) {
		int version = 0;
		// Lines are joined without separators, so "12\n" parses as 12. An empty file gives "",
		// which fails parsing and yields 0. Integer.valueOf does not trim, so surrounding spaces
		// also yield 0.
		if (new File(filePath).exists()) {
			String versionStr = readFileText(filePath);
			try {
				version = Integer.valueOf(versionStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * Reads the version straight from inside the archive without extracting it. A missing archive,
	 * a missing entry, empty text or a non-number all give 0.
	 */
	private static int readVersionFromZip(String zipFile, String entryFileName) {
		int version = 0;
		try {
			if (new File(zipFile).exists()){
				String versionStr = readZipEntry(zipFile, entryFileName);
				if (versionStr != null && !versionStr.equals("")){
					version = Integer.valueOf(versionStr);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * These paths use baseDir at call time, so they are absolute only after initDirs has
	 * succeeded.
	 */
	public static String getDicKeyPath(){
		return baseDir + RULE_DIR + "dic.key";
	}

	public static String getTmsModelPath(){
		return baseDir + RULE_DIR + "tms.model";
	}

	public static String getWhiteRulesPath(){
		return baseDir + RULE_DIR + "white_rules.json";
	}

	public static String getBlackRulesPath(){
		return baseDir + RULE_DIR + "black_rules.json";
	}

	/**
	 * 读取本地文件内容，方便读取version等配置文件
	 *
	 * @param fileName
	 *            文件的绝对路径
	 * @return 文件内容
	 */
	private static String readFileText(String fileName) {
		StringBuilder sb = new StringBuilder();
		File file = new File(fileName);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString;
			// readLine drops line terminators. On a missing file or read error, the text gathered
			// so far is returned, possibly empty, because the exception is only printed.
			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Matches an entry by its exact full name, so an entry inside a folder of the archive does not
	 * match. The first match is used, and if there is none, in stays null and the result is null.
	 */
	private static String readZipEntry(String zipFile, String entryFileName){
		String out = null;
		ZipFile file = null;
		InputStream in = null;
		try {
			file = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> em = file.entries();
			while (em.hasMoreElements()) {
				ZipEntry entry = em.nextElement();
				if (entry.getName().equals(entryFileName)) {
					in = file.getInputStream(entry);
					break;
				}
			}
			out = readStreamText(in);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (file != null){
					file.close();
				}
			} catch (Exception ignored) {

			}
		}
		return out;
	}

	private static String readStreamText(InputStream inStream){
		String text = null;
		try {
			if (inStream != null){
				byte[] buff = new byte[1024];
				// Takes only what one read returns, at most 1024 bytes. The whole buffer is
				// decoded, but its unused tail is zero bytes that decode to NUL characters, which
				// trim() removes along with whitespace. Reading nothing, or any error, gives null.
				int len = inStream.read(buff);
				if (len > 0){
					text = new String(buff, "UTF-8").trim();
				}
			}
		} catch (Throwable e){

		}
		return text;
	}
}
