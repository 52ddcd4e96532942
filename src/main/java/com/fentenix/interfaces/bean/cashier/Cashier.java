package com.fentenix.interfaces.bean.cashier;

import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Activity_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cashier session: goods, fees, pay and charge types, balance and user type, filled from the
 * session start and the later replies.
 */
public class Cashier {
    private static Cashier instance;

    private String waresName = "";
    private int balance;
    private String userType = "";
    private String userName = "";
    private List mFeeinfoSchema = new ArrayList();
    private List mPaytypeSchema = new ArrayList();
    private List mChargeTypeSchema = new ArrayList();
    private List activityList = new ArrayList();
    private Paytype_Schema mCurrPaytypeSchema = new Paytype_Schema();

    public static synchronized Cashier instance() {
        if (instance == null) {
            instance = new Cashier();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public void notifyAccountInfo(Account_Schema account) {
        if (account == null) {
            return;
        }
        balance = account.Balance;
        userType = account.UserType;
        // The no-password limit has one home, the config's "no_pwd", which the limit screen
        // also writes.
        PayConfigHelper.getInstance().put("no_pwd", account.NoPwdLimit + "");
    }

    public void notifyUserInfo(User_Schema user) {
        if (user != null && user.loginName != null) {
            userName = user.loginName;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void notifyFeeInfo(Order_Schema order) {
        if (order.WaresName != null) {
            waresName = order.WaresName;
        }
        if (order.FeeInfo != null) {
            mFeeinfoSchema = new ArrayList(Arrays.asList(order.FeeInfo));
        }
    }

    public void notifyPayTypeInfo(Order_Schema order) {
        if (order.PayTypeList != null) {
            mPaytypeSchema = new ArrayList(Arrays.asList(order.PayTypeList));
        }
    }

    public void nofityChargeTypeInfo(Paytype_Schema[] chargeTypes) {
        if (chargeTypes != null) {
            mChargeTypeSchema = new ArrayList(Arrays.asList(chargeTypes));
        }
    }

    public void notifyActivityInfo(Activity_Schema[] activities) {
        activityList = activities == null ? new ArrayList() : new ArrayList(Arrays.asList(activities));
    }

    public String getWaresName() {
        return waresName;
    }

    public int getBalance() {
        return balance;
    }

    public String getUserType() {
        return userType;
    }

    /** In fen; 0 when no limit is set. */
    public int getNoPwdLimit() {
        try {
            return Integer.parseInt(PayConfigHelper.getInstance().get("no_pwd"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public List getmFeeinfoSchema() {
        return mFeeinfoSchema;
    }

    public List getPayTypeList() {
        return mPaytypeSchema;
    }

    public List getChargeTypeList() {
        return mChargeTypeSchema;
    }

    public List getActivityList() {
        return activityList;
    }

    public Paytype_Schema getmCurrPaytypeSchema() {
        return mCurrPaytypeSchema;
    }

    public void setmCurrPaytypeSchema(Paytype_Schema schema) {
        mCurrPaytypeSchema = schema;
    }
}
