package com.fentenix.interfaces.network.protocol.schemas;

import com.fentenix.interfaces.network.framwork.ABSIO;

/** Bank list (BankList) of the bank-list reply. */
public class BankSheme extends ABSIO {
}
