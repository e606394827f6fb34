/*
 * Grants rewards through a charge flow counting confirmed messages per purchase, and reads billing
 * channel settings from a text resource. Every purchase method saves GameController.state,
 * switches it to 12 and counts one message in sendCount (unlockStage for the full game). While
 * that count is below sendTotal it saves progress, raises the item's pending flag if it has one,
 * prompts for the next message and returns false with state still 12. Once the count reaches
 * sendTotal it restores the saved state, applies the reward, clears that flag, saves and shows a
 * popup. loadConfig fills extraInfo and unitPrice, which the prompts use.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ShopPurchase {
    private static String productCode;
    private static String productName;
    public static String extraInfo;
    public static String serverUrl;
    public static int unitPrice = 2;
    public static boolean configLoaded;
    private static boolean controlEnabled;
    /**
     * Price shown in every prompt except the full-game one.
     */
    public static byte basePrice = 2;
    /**
     * One counter shared by all purchase methods except purchaseFullGame, so a purchase started on
     * one item and continued through another keeps the same count; each completed purchase resets
     * it to 0.
     */
    public static byte sendCount = 0;
    /**
     * Messages needed per purchase; it is not assigned in this class, and at 0 or 1 the first call
     * already completes a purchase.
     */
    public static byte sendTotal;
    public static boolean awaitingConfirm;
    public static boolean purpleSoulDouble;
    public static boolean levelUpPending;
    public static boolean levelBoostPending;
    public static boolean magicStonePending;
    public static boolean fullGameUnlocking;
    public static boolean permanentBoostPending;
    /**
     * Progress counter for purchaseFullGame, persisted with saveDramaByte; it is not reset here,
     * so once it reaches sendTotal every further call succeeds at once.
     */
    public static byte unlockStage;
    private static byte upgradeCount;
    public static boolean purchasePending;
    /**
     * Holds the last full-game prompt text that purchaseFullGame built.
     */
    public static String pendingMessage;

    // Every purchase is allowed, whatever the price.
    private static boolean isEligible(int price) {
        return true;
    }

    public static boolean purchaseExpBoost() {
        // The caller's state is kept so it can be restored once the purchase completes; the early
        // return below leaves state at 12.
        byte b = GameController.state;
        boolean success = false;
        GameController.state = 12;
        GameCanvas.refresh();
        if (isEligible(13)) {
            purchasePending = true;
            sendCount++;
            // With sendTotal 2, the first call raises sendCount to 1, which is below 2, so it
            // prompts for message 2; the second call raises it to 2, falls through, resets it and
            // grants the reward.
            if (sendCount < sendTotal) {
                // Progress is saved before the prompt so the partial count is stored with the send
                // record.
                SaveManager.getInstance().saveSendRecord();
                awaitingConfirm = true;
                // The prompt is built from basePrice, sendTotal and sendCount + 1, the number of
                // the message to confirm next, and ends with '&' followed by extraInfo.
                String msg = "\u7ecf\u9a8c\u7ffb\u500d\uff0c\u8d44\u8d39" + basePrice + "\u5143\u3002\u9700\u53d1\u9001" + sendTotal + "\u6761\u6263\u8d39\u77ed\u4fe1\u8bf7\u70b9\u51fb\u786e\u8ba4\u7b2c" + (sendCount + 1) + "\u6761\u3002&";
                GameController.showSmsText(msg + extraInfo, false);
                return false;
            }
            // Reset before the reward so the next purchase of any item starts counting from zero.
            sendCount = 0;
            success = true;
        } else {
            purchasePending = false;
        }
        GameController.state = b;
        if (success) {
            // Each completed purchase adds one to the multiplier, so 1 becomes 2, and the popup
            // shows the new value.
            Player.expMultiplier++;
            awaitingConfirm = false;
            SaveManager.getInstance().saveSendRecord();
            GameController.showChoicePopup("\u7ecf\u9a8c\u7ffb" + Player.expMultiplier + "\u500d\uff01\u5df2\u81ea\u52a8\u4fdd\u5b58");
            return true;
        }
        return false;
    }

    public static boolean purchasePurpleSoulBoost() {
        byte b = GameController.state;
        boolean success = false;
        GameController.state = 12;
        GameCanvas.refresh();
        if (isEligible(17)) {
            purchasePending = true;
            sendCount++;
            if (sendCount < sendTotal) {
                SaveManager.getInstance().saveSendRecord();
                purpleSoulDouble = true;
                String msg = "\u7d2b\u9b42\u7ffb\u500d\uff0c\u8d44\u8d39" + basePrice + "\u5143\u3002\u9700\u53d1\u9001" + sendTotal + "\u6761\u6263\u8d39\u77ed\u4fe1\u8bf7\u70b9\u51fb\u786e\u8ba4\u7b2c" + (sendCount + 1) + "\u6761\u3002&";
                GameController.showSmsText(msg + extraInfo, false);
                return false;
            }
            sendCount = 0;
            success = true;
        } else {
            purchasePending = false;
        }
        GameController.state = b;
        if (success) {
            // Completion raises Player.goldMultiplier by one and clears purpleSoulDouble, the flag
            // that was set while messages were pending.
            Player.goldMultiplier++;
            purpleSoulDouble = false;
            SaveManager.getInstance().saveSendRecord();
            GameController.showChoicePopup("\u7d2b\u9b42\u7ffb" + Player.goldMultiplier + "\u500d\uff01\u5df2\u81ea\u52a8\u4fdd\u5b58");
            return true;
        }
        return false;
    }

    public static boolean purchaseStageBoost() {
        byte b = GameController.state;
        boolean success = false;
        GameController.state = 12;
        GameCanvas.refresh();
        if (isEligible(17)) {
            sendCount++;
            purchasePending = true;
            if (sendCount < sendTotal) {
                SaveManager.getInstance().saveSendRecord();
                levelUpPending = true;
                // The prompt text here is the same as in purchaseLevelBoost, although the reward
                // differs.
                String msg = "\u4eba\u7269\u7b49\u7ea7\u63d0\u53472\u7ea7\uff0c\u8d44\u8d39" + basePrice + "\u5143\u3002\u9700\u53d1\u9001" + sendTotal + "\u6761\u6263\u8d39\u77ed\u4fe1\u8bf7\u70b9\u51fb\u786e\u8ba4\u7b2c" + (sendCount + 1) + "\u6761\u3002&";
                GameController.showSmsText(msg + extraInfo, false);
                return false;
            }
            sendCount = 0;
            success = true;
        } else {
            purchasePending = false;
        }
        GameController.state = b;
        if (success) {
            Player.isBoosted = true;
            Player.stepCount = 10;
            Player.stepTimer = GameController.chapter;
            Player.stepLimit = GameController.mapIndex;
            levelUpPending = false;
            GameController.hero.setLevel(GameController.hero.stages);
            SaveManager.getInstance().saveSendRecord();
            GameController.showChoicePopup("\u4eba\u7269\u5c5e\u602710\u4e2a\u5c0f\u5173\u5361\u5185\u52a0\u621050%\uff01\u5df2\u81ea\u52a8\u4fdd\u5b58");
            return true;
        }
        return false;
    }

    public static boolean purchaseLevelBoost() {
        byte b = GameController.state;
        boolean success = false;
        GameController.state = 12;
        GameCanvas.refresh();
        if (isEligible(15)) {
            purchasePending = true;
            sendCount++;
            if (sendCount < sendTotal) {
                SaveManager.getInstance().saveSendRecord();
                levelBoostPending = true;
                String msg = "\u4eba\u7269\u7b49\u7ea7\u63d0\u53472\u7ea7\uff0c\u8d44\u8d39" + basePrice + "\u5143\u3002\u9700\u53d1\u9001" + sendTotal + "\u6761\u6263\u8d39\u77ed\u4fe1\u8bf7\u70b9\u51fb\u786e\u8ba4\u7b2c" + (sendCount + 1) + "\u6761\u3002&";
                GameController.showSmsText(msg + extraInfo, false);
                return false;
            }
            sendCount = 0;
            success = true;
        } else {
            purchasePending = false;
        }
        GameController.state = b;
        if (success) {
            // Completion raises the hero's level by 2 through setLevel, adds the same 2 to
            // Player.instanceTotal and saves through saveMain rather than the send record.
            GameController.hero.setLevel(GameController.hero.level + 2);
            Player.instanceTotal += 2;
            levelBoostPending = false;
            SaveManager.getInstance().saveMain(GameController.hero);
            GameController.showChoicePopup("\u4eba\u7269\u53472\u7ea7\uff01\u5df2\u81ea\u52a8\u4fdd\u5b58");
            return true;
        }
        return false;
    }

    public static boolean purchaseMagicStones() {
        byte b = GameController.state;
        boolean success = false;
        GameController.state = 12;
        GameCanvas.refresh();
        if (isEligible(3)) {
            purchasePending = true;
            sendCount++;
            if (sendCount < sendTotal) {
                SaveManager.getInstance().saveSendRecord();
                magicStonePending = true;
                String msg = "\u589e\u52a03\u4e2a\u9b54\u77f3\uff0c\u8d44\u8d39" + basePrice + "\u5143\u3002\u9700\u53d1\u9001" + sendTotal + "\u6761\u6263\u8d39\u77ed\u4fe1\u8bf7\u70b9\u51fb\u786e\u8ba4\u7b2c" + (sendCount + 1) + "\u6761\u3002&";
                GameController.showSmsText(msg + extraInfo, false);
                return false;
            }
            sendCount = 0;
            success = true;
        } else {
            purchasePending = false;
        }
        GameController.state = b;
        if (success) {
            // Three stones are added to hero.kills, and both the hero data and the send record are
            // written.
            GameController.hero.kills += 3;
            magicStonePending = false;
            SaveManager.getInstance().saveMain(GameController.hero);
            SaveManager.getInstance().saveSendRecord();
            GameController.showChoicePopup("\u589e\u52a03\u4e2a\u9b54\u77f3\uff01\u5df2\u81ea\u52a8\u4fdd\u5b58");
            return true;
        }
        return false;
    }

    public static boolean purchaseRevive() {
        byte b = GameController.state;
        boolean success = false;
        GameController.state = 12;
        GameCanvas.refresh();
        // Revive has no pending flag of its own; only sendCount and purchasePending track it.
        if (isEligible(2)) {
            purchasePending = true;
            sendCount++;
            if (sendCount < sendTotal) {
                SaveManager.getInstance().saveSendRecord();
                String msg = "\u4eba\u7269\u539f\u5730\u590d\u6d3b\uff0c\u8d44\u8d39" + basePrice + "\u5143\u3002\u9700\u53d1\u9001" + sendTotal + "\u6761\u6263\u8d39\u77ed\u4fe1\u8bf7\u70b9\u51fb\u786e\u8ba4\u7b2c" + (sendCount + 1) + "\u6761\u3002&";
                GameController.showSmsText(msg + extraInfo, false);
                return false;
            }
            sendCount = 0;
            success = true;
        } else {
            purchasePending = false;
        }
        GameController.state = b;
        if (success) {
            // Completion starts the hero's flash; nothing is written to the hero save.
            GameController.hero.startFlash();
            SaveManager.getInstance().saveSendRecord();
            GameController.showChoicePopup("\u4eba\u7269\u5df2\u590d\u6d3b\uff01");
            return true;
        }
        return false;
    }

    public static boolean purchaseFullGame() {
        byte b = GameController.state;
        boolean success = false;
        GameController.state = 12;
        GameCanvas.refresh();
        if (isEligible(1)) {
            purchasePending = true;
            // The full game counts in unlockStage instead of sendCount, and the count is saved on
            // every call.
            unlockStage++;
            // With sendTotal 2 and unlockStage 0, the first call makes it 1 and prompts for
            // message 2; the second makes it 2 and succeeds, and the popup shows the completion
            // message because the stage is at least 2.
            if (unlockStage < sendTotal) {
                fullGameUnlocking = true;
                SaveManager.getInstance().saveDramaByte(unlockStage);
                // The total shown is sendTotal times unitPrice, for example 2 × 2 = 4; the text is
                // also stored in pendingMessage, prefixed with the controller instance's own
                // pendingMessage.
                GameController.showSmsText(pendingMessage = GameController.instance.pendingMessage + "\u8d44\u8d39" + sendTotal * unitPrice + "\u5143\u3002\u9700\u53d1\u9001" + sendTotal + "\u6761\u6263\u8d39\u77ed\u4fe1\u8bf7\u70b9\u51fb\u786e\u8ba4\u7b2c" + (unlockStage + 1) + "\u6761\u3002&" + extraInfo, false);
                return false;
            }
            success = true;
        } else {
            purchasePending = false;
        }
        GameController.state = b;
        if (success) {
            fullGameUnlocking = false;
            SaveManager.getInstance().saveDramaByte(unlockStage);
            // A stage below 2, which happens when sendTotal is 1, gets the shorter success popup
            // instead.
            if (unlockStage >= 2) {
                GameController.showChoicePopup("\u5df2\u5f00\u542f\u5b8c\u6574\u6e38\u620f\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301\u3002");
            } else {
                GameController.showChoicePopup("\u53d1\u9001\u6210\u529f\uff01");
            }
            return true;
        }
        return false;
    }

    public static boolean purchasePermanentMax() {
        byte b = GameController.state;
        boolean success = false;
        GameController.state = 12;
        GameCanvas.refresh();
        if (isEligible(17)) {
            purchasePending = true;
            sendCount++;
            if (sendCount < sendTotal) {
                SaveManager.getInstance().saveSendRecord();
                permanentBoostPending = true;
                GameController.showSmsText("\u662f\u5426\u6c38\u4e45\u5c06\u55dc\u9b42\u6218\u7532\u7684\u6240\u6709\u5c5e\u6027\u63d0\u5347\u81f3\u6700\u9ad8\u7b49\u7ea7\uff0c\u6253\u602a\u66f4\u8f7b\u677e\uff0c\u800c\u4e14\u4e0d\u53d7\u5730\u56fe\u4e0a\u9489\u523a\u7684\u5f71\u54cd\uff0c\u8d44\u8d39" + basePrice + "\u5143\u3002\u9700\u53d1\u9001" + sendTotal + "\u6761\u6263\u8d39\u77ed\u4fe1\u8bf7\u70b9\u51fb\u786e\u8ba4\u7b2c" + (sendCount + 1) + "\u6761\u3002&" + extraInfo, false);
                return false;
            }
            success = true;
            sendCount = 0;
        } else {
            purchasePending = false;
        }
        GameController.state = b;
        if (success) {
            upgradeCount++;
            permanentBoostPending = false;
            GameController.resetPhases(GameController.hero, 10);
            SaveManager.getInstance().saveSendRecord();
            GameController.showChoicePopup("\u55dc\u9b42\u6218\u7532\u7684\u6240\u6709\u5c5e\u6027\u5df2\u63d0\u5347\u81f3\u6700\u9ad8\u7b49\u7ea7\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301\u3002");
            return true;
        }
        return false;
    }

    public static void drawWaiting(Graphics g) {
        // The caller's colour is kept and restored so the red text does not change later drawing.
        int oldColor = g.getColor();
        g.setColor(0xFF0000);
        String text = "请稍等..";
        // Both coordinates centre the text with a halving shift, so a 240-wide screen and 60-wide
        // text give x = 90; anchor 0 is treated as top-left.
        g.drawString(text, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(text)) >> 1,
                (GameCanvas.screenHeight - GameCanvas.fontHeight) >> 1, 0);
        g.setColor(oldColor);
    }

    // Reads the "/tt" resource: "@key=" lines whose values are "&&"-separated lists.
    static void loadConfig() {
        String content = MathUtil.loadText("/tt");

        // Each key's value is the text after the first '=' following the key, up to the next \r\n,
        // so every key line needs a CRLF ending.
        int startIdx = content.indexOf("@s=", 0);
        startIdx = content.indexOf("=", startIdx);
        String raw = content.substring(startIdx + 1, content.indexOf("\r\n", startIdx));
        Vector<String> parts = new Vector<String>();
        // b and e are reused by every section; in this first loop b is the match and e the start,
        // and the later loops swap the roles.
        int b, e = 0;
        // Splitting 'x&&y&&z' adds 'x' and 'y' in the loop and 'z' after it; a value without '&&'
        // gives one element, and an empty value gives one empty string.
        while ((b = raw.indexOf("&&", e)) != -1) {
            parts.addElement(raw.substring(e, b));
            e = b + 2;
        }
        parts.addElement(raw.substring(e, raw.length()));
        int count = parts.size();
        String[] shortCodes = new String[count];
        for (int i = 0; i < count; i++) {
            shortCodes[i] = (String) parts.elementAt(i);
        }
        // The Vector is emptied after each section so the next list starts fresh.
        parts.removeAllElements();

        int codeIdx = content.indexOf("@c=", 0);
        codeIdx = content.indexOf("=", codeIdx);
        raw = content.substring(codeIdx + 1, content.indexOf("\r\n", codeIdx));
        b = 0;
        while ((e = raw.indexOf("&&", b)) != -1) {
            parts.addElement(raw.substring(b, e));
            b = e + 2;
        }
        parts.addElement(raw.substring(b, raw.length()));
        count = parts.size();
        String[] codes = new String[count];
        for (int i = 0; i < count; i++) {
            codes[i] = (String) parts.elementAt(i);
        }
        parts.removeAllElements();

        startIdx = content.indexOf("@pp=", 0);
        startIdx = content.indexOf("=", startIdx);
        raw = content.substring(startIdx + 1, content.indexOf("\r\n", startIdx));
        b = 0;
        while ((e = raw.indexOf("&&", b)) != -1) {
            parts.addElement(raw.substring(b, e));
            b = e + 2;
        }
        parts.addElement(raw.substring(b, raw.length()));
        count = parts.size();
        // Sized by the @c list, so @c sets how many channels exist; @pp must not have more
        // entries, and fewer leave trailing nulls.
        String[] descriptions = new String[codes.length];
        for (int i = 0; i < count; i++) {
            descriptions[i] = (String) parts.elementAt(i);
        }
        parts.removeAllElements();

        startIdx = content.indexOf("@onePrice=", 0);
        startIdx = content.indexOf("=", startIdx);
        raw = content.substring(startIdx + 1, content.indexOf("\r\n", startIdx));
        b = 0;
        while ((e = raw.indexOf("&&", b)) != -1) {
            parts.addElement(raw.substring(b, e));
            b = e + 2;
        }
        parts.addElement(raw.substring(b, raw.length()));
        count = parts.size();
        // Prices are parsed as integers, so a non-numeric entry throws NumberFormatException, and
        // missing trailing entries stay 0.
        int[] prices = new int[codes.length];
        for (int i = 0; i < count; i++) {
            prices[i] = Integer.parseInt((String) parts.elementAt(i));
        }
        parts.removeAllElements();

        startIdx = content.indexOf("@noID=", 0);
        startIdx = content.indexOf("=", startIdx);
        String noIds = content.substring(startIdx + 1, content.indexOf("\r\n", startIdx));
        int[][] excludedCodes = null;
        // An empty @noID value leaves excludedCodes null; otherwise each &&-separated group
        // belongs to the channel at the same index.
        if (noIds != null && !noIds.equals("")) {
            b = 0;
            while ((e = noIds.indexOf("&&", b)) != -1) {
                parts.addElement(noIds.substring(b, e));
                b = e + 2;
            }
            parts.addElement(noIds.substring(b, noIds.length()));
            count = parts.size();
            excludedCodes = new int[codes.length][];
            for (int i = 0; i < count; i++) {
                String group = (String) parts.elementAt(i);
                // A group of 'none' leaves that row null; any other group is a comma list such as
                // '3,5', parsed into {3, 5}.
                if (!group.equals("none")) {
                    Vector<String> temp = new Vector<String>();
                    b = 0;
                    while ((e = group.indexOf(",", b)) != -1) {
                        temp.addElement(group.substring(b, e));
                        b = e + 1;
                    }
                    temp.addElement(group.substring(b, group.length()));
                    int tempCount = temp.size();
                    excludedCodes[i] = new int[tempCount];
                    for (int j = 0; j < tempCount; j++) {
                        excludedCodes[i][j] = Integer.parseInt((String) temp.elementAt(j));
                    }
                    temp.removeAllElements();
                }
            }
            parts.removeAllElements();
        }

        // The index returned by ChannelPicker.pickIndex for this exclusion table selects the same
        // position in every list, so all lists must be at least that long.
        int selected = ChannelPicker.pickIndex(excludedCodes);
        productCode = shortCodes[selected];
        productName = codes[selected];
        extraInfo = descriptions[selected];
        unitPrice = prices[selected];
        // configLoaded is set here but cleared again below if @url is empty, so it ends true only
        // when a server URL is present.
        configLoaded = true;

        startIdx = content.indexOf("@url=", 0);
        startIdx = content.indexOf("=", startIdx);
        serverUrl = content.substring(startIdx + 1, content.indexOf("\r\n", startIdx));
        if (serverUrl == null || serverUrl.equals("")) {
            configLoaded = false;
        }

        // Unlike the other keys, control= is optional and has no '@'; only the value 't' enables
        // control, and when the key is absent controlEnabled keeps its previous value.
        startIdx = content.indexOf("control=", 0);
        if (startIdx != -1) {
            startIdx = content.indexOf("=", startIdx);
            String flag = content.substring(startIdx + 1, content.indexOf("\r\n", startIdx));
            if (flag.equals("t")) {
                controlEnabled = true;
            } else {
                controlEnabled = false;
            }
        }
    }
}
