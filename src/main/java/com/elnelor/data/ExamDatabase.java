/*
 * Stores a user's exam papers on disk. A CTextDB table named ExamPaper in paper_his.ini indexes
 * saved papers, and each paper lives in an exampaper_*.ini file whose first five lines are a
 * header and whose later lines hold questions. Call init first, then openUser, because dataDir,
 * userId and the open table are used by almost every other method. Paper lists come from
 * paper_<bookId>.down files written by writePaperDown, and their lock state comes from the account
 * string in LocalDatabase. Per-user files named exampaper_<paper>_<userId>.ini hold the marked
 * questions that loadQuestions flags, and buildPaperList assembles new papers from past papers
 * with the same title and from default question files.
 */
package com.elnelor.data;

import com.elnelor.common.CTextDB;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.struct.EXAMHIS_PAPER;
import com.elnelor.struct.EXAM_PAPER;
import com.elnelor.struct.EXAM_QUEST_INFO;

import java.util.ArrayList;
import java.util.List;

/**
 * 模考系统数据库
 */
public class ExamDatabase {

    /**
     * The fields after paperTitle (paperKey, pageCount, pageSize) are public state; deletePaperPages
     * depends on pageSize being set before it is called.
     */
    public String examNote;
    /**
     * Set by openUser and appended to the names of per-user files such as the mark file, so it
     * must be set before those methods run.
     */
    public String userId;
    public String paperId;
    public String bookName;
    public String paperTitle;
    /**
     * Joined straight onto file names with no separator added, so it must end with one.
     */
    String dataDir;
    /**
     * Opened by openUser; locate, moveFirst and moveNext move its current record, so queryHistory
     * and deletePapers change the shared cursor.
     */
    CTextDB paperDb;
    /**
     * Copied from GlobalCache in init, so GlobalCache.localDatabase must be assigned before init;
     * the unlock and restriction checks read it.
     */
    LocalDatabase localDatabase;
    public String paperKey;
    public int pageCount;
    public int pageSize;

    /**
     * Only creates the table object; nothing is opened until openUser.
     */
    public ExamDatabase() {
        paperDb = new CTextDB();
    }

    /**
     * 初始化模考数据库
     * @param dataDir 数据目录路径
     */
    public void init(String dataDir) {
        this.dataDir = dataDir;
        this.localDatabase = GlobalCache.localDatabase;
    }

    /**
     * 打开用户的试卷历史索引（paper_his.ini）
     */
    public boolean openUser(String userId) {
        this.userId = userId;
        String dbPath = dataDir + "paper_his.ini";
        // When the file cannot be opened, a fresh six-column ExamPaper table is created; openTable
        // then selects it in either case, and the method returns true both ways.
        if (!paperDb.open(dbPath)) {
            // 文件不存在，创建表结构
            String fields = "bookId,grade,bookName,title,count,paperId";
            paperDb.createTable("ExamPaper", fields, "");
        }
        paperDb.openTable("ExamPaper");
        return true;
    }

    /**
     * 裁剪掉最后2个字符
     */
    String stripSuffix(String name) {
        // Example: "abc12" becomes "abc".
        return StrCls.subString(name, 0, name.length() - 2);
    }

    /**
     * 检查试卷是否已解锁
     * 解析account中的 bookName,count; 格式
     */
    public boolean isPaperUnlocked(String paperId) {
        String baseId = stripSuffix(paperId);
        String account = localDatabase.getAccountValue();
        String[] entries = StrCls.split(account, ";");
        // Each ';'-separated account entry is compared by its key part against the trimmed id. The
        // first match decides: its count is checked by isIndexAllowed against the book index from
        // LocalDatabase. No match means locked.
        for (int i = 0; i < entries.length; i++) {
            String[] parts = StrCls.split(entries[i], ",", 2);
            if (parts[0].equals(baseId)) {
                int bookIndex = localDatabase.getBookIndex(paperId);
                int count = StrCls.toInt(parts[1]);
                return StrCls.isIndexAllowed(count, bookIndex);
            }
        }
        return false;
    }

    /**
     * 获取account中指定书籍的数量值
     */
    public int getPaperLimit(String bookKey) {
        String account = localDatabase.getAccountValue();
        String[] entries = StrCls.split(account, ";");
        // Same scan as isPaperUnlocked, but the key is used as given rather than trimmed; the
        // first matching entry's count is returned, or 0 if there is none.
        for (int i = 0; i < entries.length; i++) {
            String[] parts = StrCls.split(entries[i], ",", 2);
            if (parts[0].equals(bookKey)) {
                return StrCls.toInt(parts[1]);
            }
        }
        return 0;
    }

    /**
     * 写 exam_book.down 文件
     */
    public void writeBookDown(String[] data, int count) {
        // The caller's array is changed in place, so whatever data[0] held is not written.
        data[0] = "//";  // 第一行注释标记
        FileCls.writeLines(dataDir + "exam_book.down", data, count);
    }

    /**
     * 写 paper_<bookId>.down 文件
     */
    public void writePaperDown(String bookId, String[] data, int count) {
        // Element 0 becomes the marker that loadPapers skips by parsing from index 1; the caller's
        // array is changed in place.
        data[0] = "//";  // 第一行注释标记
        // loadPapers reads every paper from the first line, so the fields make one "|" line.
        FileCls.writeText(dataDir + "paper_" + bookId + ".down", StrCls.join(data, "|", count));
    }

    /**
     * 加载试卷列表
     */
    public int loadPapers(String bookKey, List<EXAM_PAPER> papers) {
        anUtils.replaceDownFile("paper_" + bookKey + ".down", true);

        // 检查是否已解锁
        boolean isUnlocked = isPaperUnlocked(bookKey);

        List<String> lines = new ArrayList<>();
        // A missing or empty file gives 0 papers and leaves the list untouched.
        if (FileCls.readLines(dataDir + "paper_" + bookKey + ".down", lines) <= 0) {
            return 0;
        }
        // Each '|' field after index 0 holds name#paperKey#total; for example, "Unit 1#k7#30"
        // gives name "Unit 1", key "k7" and total 30.
        String[] fields = StrCls.split(lines.get(0), "|");
        int count = 0;
        for (int i = 1; i < fields.length; i++) {
            String[] items = StrCls.split(fields[i], "#", 3);
            EXAM_PAPER paper = new EXAM_PAPER();
            paper.name = items[0];
            // 受限时从main_book.txt读取显示名称
            if (localDatabase.isRestricted()) {
                paper.paperTitle = FileCls.readIni(dataDir + "main_book.txt", "displayName", paper.name, paper.name);
            } else {
                paper.paperTitle = paper.name;
            }
            // Papers whose title resolves to empty are dropped without being counted, so count
            // numbers only the kept papers.
            if (StrCls.isEmpty(paper.paperTitle)) {
                continue;
            }
            paper.paperKey = items[1];
            paper.total = StrCls.toInt(items[2]);

            // From the third kept paper on, finished is false in restricted mode and otherwise the
            // inverse of the book's unlock state, so in an unlocked book every paper gets false.
            if (count > 1) {  // 前2张试卷始终为false
                if (localDatabase.isRestricted()) {
                    paper.finished = false;
                } else {
                    paper.finished = !isUnlocked;
                }
            } else {
                paper.finished = false;
            }
            papers.add(paper);
            count++;
        }
        return count;
    }

    /**
     * 删除指定页的行
     */
    public void deletePaperPages(String paperId, String[] pageInfo, int infoCount) {
        List<String> pageLines = new ArrayList<>();
        String filePath = dataDir + "exampaper_" + paperId + "_" + userId + ".ini";
        int count = FileCls.readLines(filePath, pageLines);

        for (int i = infoCount - 1; i >= 0; i--) {
            int pageNum = StrCls.toInt(pageInfo[i]) - 1;  // 转换为0基索引
            count = StrCls.removeRange(pageLines, pageNum * pageSize + 5, pageSize);
        }
        // Uses the count returned by the last removeRange, or the read count when infoCount is 0;
        // at six lines or fewer the file is deleted instead of rewritten.
        if (count <= 6) {
            FileCls.deleteFile(filePath);
        } else {
            FileCls.writeLines(filePath, pageLines);
        }
    }

    /**
     * 删除试卷
     */
    public void deletePapers(String[] paperIds, int count) {
        // For each id, its exampaper_<id>.ini file is deleted, and the matching index row is
        // deleted when locate finds it.
        for (int i = count - 1; i >= 0; i--) {
            FileCls.deleteFile(dataDir + "exampaper_" + paperIds[i] + ".ini");
            if (paperDb.locate("paperId", paperIds[i])) {
                paperDb.deleteRecord();
            }
        }
    }

    /**
     * 添加试卷索引
     */
    public String savePaper(String[] content, int count) {
        // content[1] to content[3] hold bookId, title and paperId, and questions start at index 5,
        // so the stored count is count - 5; bookName and grade get no value here.
        String paperId = content[3];
        paperDb.setValue("paperId", paperId);
        paperDb.setValue("bookId", content[1]);
        paperDb.setValue("title", content[2]);
        paperDb.setValue("count", count - 5);
        paperDb.appendRecord();

        // The header lines are prefixed with '//' only after indexing, so the written file keeps
        // the ids in marked form; content is changed in place.
        content[0] = "//";
        content[1] = "//" + content[1];
        content[2] = "//" + content[2];
        content[3] = "//" + content[3];
        content[4] = "//" + content[4];

        FileCls.writeLines(dataDir + "exampaper_" + paperId + ".ini", content, count);
        return paperId;
    }

    /**
     * 获取试卷题目数量
     */
    public int getQuestionCount(String paper) {
        String key = paper + "_" + userId;
        // Reads the per-user file only for its line count and subtracts the five header lines: 12
        // lines give 7, and a missing or header-only file gives 0.
        int count = FileCls.readLines(dataDir + "exampaper_" + key + ".ini", new ArrayList<String>());
        if (count <= 5) {
            return 0;
        }
        return count - 5;
    }

    /**
     * 添加收藏题目，题目数超过限制时返回false
     */
    public boolean addFavorite(String paperId, String questionId) {
        String key = paperId + "_" + userId;
        String filePath = dataDir + "exampaper_" + key + ".ini";
        List<String> lines = new ArrayList<>();
        int count = FileCls.readLines(filePath, lines);

        // Five lines or fewer means there are no questions yet, so the file is rewritten with five
        // '//' header lines plus this question, and the method returns true.
        if (count <= 5) {
            FileCls.writeLines(filePath, new String[]{"//", "//", "//", "//", "//", questionId}, 6);
        } else if (count < 105) { // 5行头部 + 100道题
            boolean found = false;
            for (int i = 5; i < count; i++) {
                if (lines.get(i).equals(questionId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                lines.add(questionId);
                FileCls.writeLines(filePath, lines);
            }
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 删除收藏题目
     */
    public boolean removeFavorite(String paperId, String questionId) {
        String key = paperId + "_" + userId;
        String filePath = dataDir + "exampaper_" + key + ".ini";
        List<String> lines = new ArrayList<>();
        int count = FileCls.readLines(filePath, lines);
        int found = -1;
        // Only the first match after the header is removed; when there is no match, nothing is
        // written and the method returns false.
        for (int i = 5; i < count; i++) {
            if (lines.get(i).equals(questionId)) {
                found = i;
                break;
            }
        }
        if (found < 0) {
            return false;
        }
        lines.remove(found);
        // Once six lines or fewer remain, the file is deleted instead of rewritten.
        if (lines.size() <= 6) {
            FileCls.deleteFile(filePath);
        } else {
            FileCls.writeLines(filePath, lines);
        }
        return true;
    }

    /**
     * 查询历史试卷
     */
    public int queryHistory(String bookId, String title, List<EXAMHIS_PAPER> papers, int limit) {
        List<EXAMHIS_PAPER> tempList = new ArrayList<>();
        paperDb.moveFirst();
        int count = 0;
        // Walks the whole table from its first record. An empty bookId matches every row;
        // otherwise both bookId and title must match exactly. At most 200 matches are collected.
        while (!paperDb.isEof()) {
            String bookIdVal = paperDb.getValue("bookId");
            String titleVal = paperDb.getValue("title");
            if (StrCls.isEmpty(bookId) || (bookIdVal.equals(bookId) && titleVal.equals(title))) {
                EXAMHIS_PAPER p = new EXAMHIS_PAPER();
                p.bookName = paperDb.getValue("bookName");
                p.name = paperDb.getValue("title");
                // buildPaperList uses paperId as the file key.
                p.paperId = paperDb.getValue("paperId");
                p.bookId = paperDb.getValue("bookId");
                tempList.add(p);
                count++;
                if (count >= 200) {
                    break;
                }
            }
            paperDb.moveNext();
        }
        // The output is reversed so that the last matching row comes first, and it stops after
        // limit items; for example, 5 matches with limit 3 adds matches 5, 4 and 3 and returns 3.
        for (int i = 0; i < count; i++) {
            papers.add(tempList.get(count - i - 1));  // 倒序
            if (i + 1 >= limit) {
                break;
            }
        }
        return count > limit ? limit : count;
    }

    /**
     * 获取试卷内容（使用默认参数）
     */
    public int loadQuestions(String paperId, List<EXAM_QUEST_INFO> questions) {
        // Uses line offset 0 and up to 100 questions.
        return loadQuestions(paperId, 0, 100, questions);
    }

    /**
     * 获取试卷内容
     */
    public int loadQuestions(String paperId, int page, int count, List<EXAM_QUEST_INFO> questions) {
        List<String> markLines = new ArrayList<>();
        // For a normal paper, the user's mark file is read so each question can be flagged; a mark
        // paper skips this because all its questions are marked.
        if (!StrCls.contains(paperId, "mark")) {
            FileCls.readLines(dataDir + "exampaper_mark_" + userId + ".ini", markLines);
        }

        List<String> lines = new ArrayList<>();
        // A mark paper's questions are the user's marked ones, kept by addFavorite.
        int totalLines = FileCls.readLines(dataDir + "exampaper_" + (StrCls.contains(paperId, "mark") ? paperId + "_" + userId : paperId) + ".ini", lines);
        int loaded = 0;
        for (int i = page + 5; i < totalLines; i++) {
            String line = lines.get(i).trim();
            if (StrCls.isEmpty(line)) {
                continue;
            }
            // Fields are score#question#sortIndex#answer#options.
            String[] parts = StrCls.split(line, "#", 5);
            EXAM_QUEST_INFO info = new EXAM_QUEST_INFO();
            // The whole untrimmed line serves as the question id; this is the form addFavorite
            // stores and that inList matches against the mark file lines.
            info.questionId = lines.get(i);
            info.score = StrCls.toInt(parts[0]);
            info.question = parts[1];
            info.sortIndex = StrCls.toInt(parts[2], 18);
            info.answer = parts[3];
            info.optionCount = 0;
            // Options are read only when the fifth field is non-empty, and each part from index 4
            // on becomes one option.
            if (!StrCls.isEmpty(parts[4])) {
                info.optionCount = parts.length - 4;
                for (int j = 0; j < info.optionCount; j++) {
                    info.options.add(parts[j + 4]);
                }
            }
            if (StrCls.contains(paperId, "mark")) {
                info.marked = true;
            } else {
                info.marked = StrCls.inList(info.questionId, markLines);
            }
            questions.add(info);
            loaded++;
            if (loaded >= count) {
                break;
            }
        }
        return loaded;
    }

    /**
     * 随机获取默认题目
     */
    int fillDefaultQuestions(String bookKey, int fileNum, int count, List<String> questions) {
        // The pool holds at most 1000 lines across all files, and the first five lines of each
        // file are skipped as header.
        String[] tempQuestions = new String[1000];
        int totalCount = 0;
        for (int f = 0; f < fileNum; f++) {
            // Reads bookKey_default0.txt through bookKey_default<fileNum-1>.txt.
            String fileName = String.format("%s_default%d.txt", bookKey, f);
            String[] lines = anUtils.readFileLines(fileName);
            for (int i = 0; i < lines.length - 5; i++) {
                tempQuestions[totalCount] = lines[i + 5];
                totalCount++;
                if (totalCount >= 1000) {
                    break;
                }
            }
            if (totalCount >= 1000) {
                break;
            }
        }
        int added = 0;
        // At most totalCount random draws are made. A draw that hits a used slot (set to "") or an
        // empty line adds nothing, so fewer than count lines can come back even from a large pool:
        // pool 3, count 3 and draws 1, 1, 2 give two lines.
        for (int i = 0; i < totalCount; i++) {
            int idx = StrCls.random(0, totalCount - 1);
            if (!tempQuestions[idx].isEmpty()) {
                questions.add(tempQuestions[idx].trim());
                tempQuestions[idx] = "";
                added++;
            }
            if (added >= count) {
                break;
            }
        }
        return added;
    }

    /**
     * 创建试卷
     * 从同名考试中取题 + 用默认题目填充
     */
    int buildPaperList(String bookId, String title, int fileNum, int count, List<String> questions) {
        // The five header lines come first, so questions start at index 5 as they do in the paper
        // files.
        questions.add(bookId);
        questions.add(title);
        questions.add("");
        questions.add("");
        questions.add("");

        List<EXAMHIS_PAPER> history = new ArrayList<>();
        List<String> tempLines = new ArrayList<>();
        String[] tmpId = new String[100];

        // 期中/期末考试直接用默认题
        if (title.equals("期中测试") || title.equals("期末测试")) {
            // Always asks for 20 questions, ignoring count, and returns the number added plus the
            // five header lines.
            int filled = fillDefaultQuestions(bookId, fileNum, 20, questions) + 5;
            return filled;
        }

        // 查询历史同名考试
        int historyCount = queryHistory(bookId, title, history, 100);
        if (historyCount > 0) {
            // 为每道题随机选择来源试卷
            for (int i = 0; i < count; i++) {
                tmpId[i + 5] = history.get(StrCls.random(0, historyCount - 1)).paperId;
            }
            // 从历史试卷中检索
            for (int i = 0; i < historyCount; i++) {
                int lineCount = FileCls.readLines(dataDir + "exampaper_" + history.get(i).paperId + ".ini", tempLines);
                for (int j = 5; j < count + 5 && j < lineCount && questions.size() < count + 5; j++) {
                    if (StrCls.isSame(tmpId[j], history.get(i).paperId)) {
                        questions.add(tempLines.get(j));
                    }
                }
            }
        }

        // 补充默认题目
        String[] defaultQuestions = anUtils.readFileLines(String.format("%s_default%d.txt", bookId, fileNum));
        int maxCount = defaultQuestions.length;
        for (int i = 5; i < count + 5 && i < maxCount && questions.size() < count + 5; i++) {
            questions.add(defaultQuestions[i]);
        }
        return count + 5;
    }

    /**
     * 获取键值对的键部分
     */
    public String getKeyPart(String entry) {
        // Returns the text before the first ':'; for example, "a:b" gives "a".
        return StrCls.split(entry, ":", 2)[0];
    }

    /**
     * 获取键值对的值部分
     */
    public String getValuePart(String entry) {
        String[] parts = StrCls.split(entry, ":", 2);
        // Falls back to the key when the value part is empty: "a:" gives "a", and "a:b" gives "b".
        return (parts[1].equals("") ? parts[0] : parts[1]).replaceAll(":", ":");
    }

    /**
     * 根据键获取值
     */
    public String resolveValue(String key, List<String> entries, int count) {
        // Scans only the first count entries, and the first match wins, returning its value or the
        // key when the value is empty. An unknown key is returned unchanged.
        for (int i = 0; i < count; i++) {
            String[] parts = StrCls.split(entries.get(i), ":", 2);
            if (key.equals(parts[0])) {
                if (!parts[1].equals("")) {
                    return parts[1];
                }
                return parts[0];
            }
        }
        return key;
    }

    /**
     * Empty body; calling it has no effect.
     */
    public void clearCache(String key) {
    }

    void reserved() {
        // 空实现
    }

    /**
     * Returns true with no condition.
     */
    boolean isEnabled() {
        return true;
    }

    /**
     * Ignores its argument and returns a fixed value.
     */
    String getSuffix(String validateKey) {
        return "ma";
    }

    /**
     * 始终允许访问
     */
    public boolean canAccess(String key) {
        return true;
    }

    /**
     * Ignores its argument and returns a fixed value.
     */
    String getVersionCode(String subKey) {
        return "1";
    }
}
