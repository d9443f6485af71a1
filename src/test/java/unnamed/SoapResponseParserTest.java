/*
 * Gives SoapResponseParser hand-built SOAP replies and checks what each parse method fills or
 * returns. Covered cases are sign-in, faults, combined counts, balances, currencies, invoice and
 * transfer pages, payment params and forms, contacts, provider groups, user info, message counts
 * and message pages. Helpers build the envelope and page wrappers, so each test writes only its
 * payload. The assertions pin down the field mappings, the defaults for missing elements and the
 * date shortening that callers depend on.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class SoapResponseParserTest {
    /**
     * The provider test depends on the two calls sharing this one instance, because
     * parseProviderGroups uses what parseProviders stored.
     */
    private final SoapResponseParser parser = new SoapResponseParser();

    /**
     * The XML declaration and newline come before the envelope, so the parser must skip them.
     */
    private static String reply(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    /**
     * Discards the filled objects and serves only the fault cases.
     */
    private String sessionTicket(String body) throws Exception {
        return parser.parseSessionTicket(reply(body), new UserCredentials(), new AppVersion());
    }

    @Test
    void signInFillsCredentialsAndVersion() throws Exception {
        UserCredentials credentials = new UserCredentials();
        AppVersion version = new AppVersion();
        // The key comes from SessionKey and userId from SessionUserId. The three version fields
        // come from ClientApplicationInfo.
        String key = parser.parseSessionTicket(reply("<GetSessionTicketResponse xmlns=\"http://tempurl.org\"><GetSessionTicketResult>"
                + "<SessionKey>k-1</SessionKey><SessionUserId>42</SessionUserId><ClientApplicationInfo>"
                + "<CurrentVersion>1.0</CurrentVersion><PossibleVersion>1.2</PossibleVersion><UpdateUrl>http://u/app.jad</UpdateUrl>"
                + "</ClientApplicationInfo></GetSessionTicketResult></GetSessionTicketResponse>"), credentials, version);
        assertEquals("k-1", key);
        assertEquals("42", credentials.userId);
        assertEquals("1.0", version.currentVersion);
        assertEquals("1.2", version.possibleVersion);
        assertEquals("http://u/app.jad", version.updateUrl);
    }

    @Test
    void faultsBecomeExceptionsAndExpiredKeysAreMarked() {
        // sessionExpired is static and survives between tests, so it is reset before each fault is
        // checked.
        SoapResponseParser.sessionExpired = false;
        Exception other = assertThrows(Exception.class, () -> sessionTicket("<soap:Fault><faultstring>Server error</faultstring>"
                + "<detail><code>WRONG_PASSWORD</code><message>Неверный пароль</message></detail></soap:Fault>"));
        // The detail message takes precedence over faultstring, and the WRONG_PASSWORD code leaves
        // the flag unset.
        assertEquals("Неверный пароль", other.getMessage());
        assertFalse(SoapResponseParser.sessionExpired);

        Exception expired = assertThrows(Exception.class, () -> sessionTicket("<soap:Fault><faultstring>Server error</faultstring>"
                + "<detail><code>SESSION_KEY_EXPIRED</code><message>Сессия истекла</message></detail></soap:Fault>"));
        assertEquals("Сессия истекла", expired.getMessage());
        // Only the SESSION_KEY_EXPIRED code among these sets the flag.
        assertTrue(SoapResponseParser.sessionExpired);

        SoapResponseParser.sessionExpired = false;
        // With an empty detail element, the exception carries faultstring instead.
        Exception plain = assertThrows(Exception.class, () -> sessionTicket("<soap:Fault><faultstring>Bad login</faultstring><detail/></soap:Fault>"));
        assertEquals("Bad login", plain.getMessage());
        assertFalse(SoapResponseParser.sessionExpired);
    }

    @Test
    void authCountsSumEveryResultAndFillTheUser() throws Exception {
        UserCredentials credentials = new UserCredentials();
        // Every Count in every GetNewMessageCountResult is summed, including one after other
        // results: 2 + 3 + 4 = 9. The user info and SMS count are taken from their own results,
        // whatever their position.
        int total = parser.parseAuthCounts(reply("<MultipleMethodCallResponse><MultipleMethodCallResult>"
                + "<MethodCallResult><GetNewMessageCountResult><MessageCount><Count>2</Count></MessageCount>"
                + "<MessageCount><Count>3</Count></MessageCount></GetNewMessageCountResult></MethodCallResult>"
                + "<MethodCallResult><GetUserInfoResult><Title>Ivan</Title><Telephone>79001234567</Telephone></GetUserInfoResult></MethodCallResult>"
                + "<MethodCallResult><GetUserSmsCountLeftResult>7</GetUserSmsCountLeftResult></MethodCallResult>"
                + "<MethodCallResult><GetNewMessageCountResult><MessageCount><Count>4</Count></MessageCount></GetNewMessageCountResult></MethodCallResult>"
                + "</MultipleMethodCallResult></MultipleMethodCallResponse>"), credentials);
        assertEquals(9, total);
        assertEquals("Ivan", credentials.title);
        assertEquals("79001234567", credentials.telephone);
        assertEquals("7", credentials.smsCountLeft);
    }

    private static String currency(String id, String code) {
        return "<CurrencyInfo><CurrencyId>" + id + "</CurrencyId><Title>T" + id + "</Title><Code>" + code + "</Code></CurrencyInfo>";
    }

    @Test
    void balancesAndCurrencies() throws Exception {
        // Each NameTriple holds CurrencyId in login, Amount in password and Overdraft in url, all
        // kept as text.
        Vector balances = parser.parseUserBalances(reply("<GetUserBalanceResponse><GetUserBalanceResult>"
                + "<UserBalanceInfo><CurrencyId>643</CurrencyId><Amount>10.50</Amount><Overdraft>false</Overdraft></UserBalanceInfo>"
                + "<UserBalanceInfo><CurrencyId>840</CurrencyId><Amount>2</Amount><Overdraft>true</Overdraft></UserBalanceInfo>"
                + "</GetUserBalanceResult></GetUserBalanceResponse>"));
        assertEquals(2, balances.size());
        NameTriple second = (NameTriple) balances.elementAt(1);
        assertEquals("840", second.login);
        assertEquals("2", second.password);
        assertEquals("true", second.url);

        Vector currencies = parser.parseCurrencies(reply("<GetCurrencyListResponse><GetCurrencyListResult>"
                + currency("643", "RUB") + currency("840", "USD") + currency("978", "EUR")
                + "</GetCurrencyListResult></GetCurrencyListResponse>"));
        // Currencies come back in reverse document order. 643, 840, 978 become 978 first and 643
        // last.
        assertEquals(3, currencies.size());
        Currency first = (Currency) currencies.elementAt(0);
        assertEquals("978", first.id);
        assertEquals("T978", first.title);
        assertEquals("EUR", first.code);
        assertEquals("643", ((Currency) currencies.elementAt(2)).id);
    }

    /**
     * The response name is given without its "Response" or "Result" suffix. The helper wraps
     * TotalCount and Items in both.
     */
    private static String page(String response, String total, String items) {
        return reply("<" + response + "Response><" + response + "Result><TotalCount>" + total + "</TotalCount><Items>"
                + items + "</Items></" + response + "Result></" + response + "Response>");
    }

    @Test
    void invoicePageKeepsDefaultsAndShortensDates() throws Exception {
        Vector items = new Vector();
        // The pre-seeded entry shows that the parser appends to the vector and never clears it.
        items.addElement("earlier");
        String total = parser.parseInvoicesPage(page("GetInvoicesByPage", "31", "<InvoiceInfo><InvoiceId>1</InvoiceId>"
                + "<FromUserId>a</FromUserId><FromUserTitle>A</FromUserTitle><ToUserId>b</ToUserId><ToUserTitle>B</ToUserTitle>"
                + "<Amount>100</Amount><CurrencyId>643</CurrencyId><CreateDate>2006-12-31T11:11:00</CreateDate>"
                + "<ExpireDate>2007-01</ExpireDate><InvoiceStateId>2</InvoiceStateId></InvoiceInfo>"), items);
        assertEquals("31", total);
        assertEquals(2, items.size());
        Invoice invoice = (Invoice) items.elementAt(1);
        assertEquals("1", invoice.invoiceId);
        assertEquals("B", invoice.toUserTitle);
        // "2006-12-31T11:11:00" keeps its first sixteen characters with the T turned into a space.
        // The seven-character "2007-01" is too short and becomes the placeholder, just as the
        // absent UpdateDate does.
        assertEquals("2006-12-31 11:11", invoice.createDate);
        assertEquals("Не указано", invoice.updateDate);
        assertEquals("Не указано", invoice.expireDate);
        // Defaults differ by field: a missing Description gets the placeholder, but a missing
        // OrderId gets an empty string.
        assertEquals("Не указано", invoice.description);
        assertEquals("", invoice.orderId);
        assertEquals("2", invoice.stateId);

        // A page without items returns "0" even though TotalCount is 5, and adds nothing.
        assertEquals("0", parser.parseInvoicesPage(page("GetInvoicesByPage", "5", ""), items));
        assertEquals(2, items.size());
    }

    @Test
    void transferPageAndPaymentParams() throws Exception {
        Vector items = new Vector();
        String total = parser.parseTransfersPage(page("GetTransfersByPage", "1", "<TransferInfo><TransferId>9</TransferId>"
                + "<FromUserId>a</FromUserId><FromUserTitle>A</FromUserTitle><ToUserId>b</ToUserId><ToUserTitle>B</ToUserTitle>"
                + "<Amount>5</Amount><CurrencyId>643</CurrencyId><OrderId>o-1</OrderId><Description>Gift</Description>"
                + "<UpdateDate>2007-02-03T04:05:06</UpdateDate><TransferStateId>3</TransferStateId><IsProtected>true</IsProtected>"
                + "<FromUserType>Person</FromUserType><ToUserType>Shop</ToUserType></TransferInfo>"), items);
        assertEquals("1", total);
        Transfer transfer = (Transfer) items.elementAt(0);
        assertEquals("9", transfer.transferId);
        // Unlike the other absent fields, UnlockCode stays null rather than taking a default.
        assertNull(transfer.unlockCode);
        assertEquals("true", transfer.isProtected);
        assertEquals("o-1", transfer.orderId);
        assertEquals("Gift", transfer.description);
        // The UpdateDate is shortened as invoice dates are, and the absent CreateDate gets the
        // placeholder.
        assertEquals("2007-02-03 04:05", transfer.updateDate);
        assertEquals("Не указано", transfer.createDate);
        assertEquals("Person", transfer.fromUserType);
        assertEquals("Shop", transfer.toUserType);

        Vector params = parser.parsePaymentParams(reply("<GetTransferPaymentParamsResponse><GetTransferPaymentParamsResult>"
                + "<FieldValueInfo FieldId=\"3\"><FieldValue>9001234567</FieldValue><ListItemTitle>MTS</ListItemTitle><Title>Phone</Title></FieldValueInfo>"
                + "<FieldValueInfo FieldId=\"4\"><FieldValue>x</FieldValue><Title>Account</Title></FieldValueInfo>"
                + "</GetTransferPaymentParamsResult></GetTransferPaymentParamsResponse>"));
        InvoiceField phone = (InvoiceField) params.elementAt(0);
        // fieldId comes from the FieldId attribute. The second item has no ListItemTitle and gets
        // an empty string.
        assertEquals("3", phone.fieldId);
        assertEquals("9001234567", phone.fieldValue);
        assertEquals("MTS", phone.listItemTitle);
        assertEquals("Phone", phone.title);
        assertEquals("", ((InvoiceField) params.elementAt(1)).listItemTitle);
    }

    @Test
    void contactsAndGroups() throws Exception {
        Vector contacts = parser.parseContacts(reply("<GetContactsResponse><GetContactsResult>"
                + "<ContactInfo><ContactId>11</ContactId><ContactGroupId>2</ContactGroupId><UserId>u1</UserId><Title>Anna</Title><IsOnline>true</IsOnline></ContactInfo>"
                + "<ContactInfo><ContactId>12</ContactId><ContactGroupId>x</ContactGroupId><UserId>u2</UserId><Title>Boris</Title><IsOnline>false</IsOnline></ContactInfo>"
                + "</GetContactsResult></GetContactsResponse>"));
        ContactGroupState anna = (ContactGroupState) contacts.elementAt(0);
        assertEquals("u1", anna.userId);
        assertEquals("Anna", anna.title);
        assertEquals("true", anna.isOnline);
        // ContactId and ContactGroupId are parsed to ints.
        assertEquals(11, anna.contactId);
        assertEquals(2, anna.contactGroupId);
        ContactGroupState boris = (ContactGroupState) contacts.elementAt(1);
        // A non-numeric ContactGroupId makes both ints 0, including the valid ContactId 12.
        assertEquals(0, boris.contactId);
        assertEquals(0, boris.contactGroupId);

        Vector groups = parser.parseContactGroups(reply("<GetContactGroupsResponse><GetContactGroupsResult>"
                + "<ContactGroupInfo><ContactGroupId>2</ContactGroupId><Title>Friends</Title></ContactGroupInfo>"
                + "</GetContactGroupsResult></GetContactGroupsResponse>"));
        StatusMessage group = (StatusMessage) groups.elementAt(0);
        // Groups come back as StatusMessage objects: code is the group id as an int, message the
        // title.
        assertEquals(2, group.code);
        assertEquals("Friends", group.message);
    }

    /**
     * Group and provider ids are attributes. The description argument is the whole element, so it
     * may be empty or left out.
     */
    private static String provider(String group, String id, String description) {
        return "<ProviderInfo ProviderGroupId=\"" + group + "\" ProviderId=\"" + id + "\"><Title>P" + id + "</Title>"
                + description + "<HasForm>true</HasForm></ProviderInfo>";
    }

    @Test
    void providersAreJoinedToTheirGroupsInGroupOrder() throws Exception {
        // The return value is ignored; the parser keeps the providers for the groups call.
        parser.parseProviders(reply("<GetProvidersResponse><GetProvidersResult>"
                + provider("2", "1", "<Description></Description>") + provider("1", "2", "<Description>Fast</Description>")
                + provider("2", "3", "") + provider("9", "4", "")
                + "</GetProvidersResult></GetProvidersResponse>"));
        Vector joined = parser.parseProviderGroups(reply("<GetProviderGroupsResponse><GetProviderGroupsResult>"
                + "<ProviderGroupInfo ProviderGroupId=\"1\"><Title>Internet</Title></ProviderGroupInfo>"
                + "<ProviderGroupInfo ProviderGroupId=\"2\"><Title>Mobile</Title></ProviderGroupInfo>"
                + "</GetProviderGroupsResult></GetProviderGroupsResponse>"));
        // Groups are walked in reply order, 1 then 2, with each group's providers in their own
        // order, giving providers 2, 1 and 3. Provider 4 belongs to group 9, which is absent, so
        // it is dropped.
        assertEquals(3, joined.size());
        FormData first = (FormData) joined.elementAt(0);
        // FormData holds the provider id in phone, the provider title in email, the group id in
        // name, the group title in address and the description in note.
        assertEquals("2", first.phone);
        assertEquals("P2", first.email);
        assertEquals("1", first.name);
        assertEquals("Internet", first.address);
        assertEquals("Fast", first.note);
        FormData second = (FormData) joined.elementAt(1);
        assertEquals("1", second.phone);
        assertEquals("Mobile", second.address);
        // An empty Description gives the placeholder note.
        assertEquals("Нет описания", second.note);
        assertEquals("3", ((FormData) joined.elementAt(2)).phone);
    }

    @Test
    void paymentFormFillsInfoFieldsAndListItems() throws Exception {
        PaymentInfo info = new PaymentInfo();
        Vector params = new Vector();
        Vector listFields = new Vector();
        // The form id comes from the FormId attribute. StepCount and Step become ints, and
        // PaymentId and State stay text.
        parser.parsePaymentProcess(reply("<ProcessPaymentResponse><ProcessPaymentResult><Form FormId=\"77\"><Title>Pay</Title><Fields>"
                + "<TextField FieldId=\"1\"><Title>Phone</Title><MinLength>10</MinLength><MaxLength>11</MaxLength>"
                + "<IsRequired>true</IsRequired><DefaultValue>7</DefaultValue></TextField>"
                + "<ListField FieldId=\"2\"><Title>Operator</Title><MinLength>0</MinLength><MaxLength>5</MaxLength><IsRequired>false</IsRequired>"
                + "<Items><Item><Title>MTS</Title><Value>1</Value></Item><Item><Title>Beeline</Title><Value>2</Value></Item></Items></ListField>"
                + "</Fields></Form><StepCount>3</StepCount><Step>1</Step><PaymentId>p-9</PaymentId><State>Form</State>"
                + "</ProcessPaymentResult></ProcessPaymentResponse>"), info, params, listFields);
        assertEquals("77", info.formId);
        assertEquals("p-9", info.paymentId);
        assertEquals("Form", info.state);
        assertEquals(3, info.stepCount);
        assertEquals(1, info.step);

        assertEquals(2, params.size());
        // Each field maps FieldId to name, Title to value, IsRequired to enabled, MinLength to
        // index and MaxLength to count. DefaultValue goes to description, which is null when the
        // field has none.
        ResultData text = (ResultData) params.elementAt(0);
        assertEquals("1", text.name);
        assertEquals("Phone", text.value);
        assertTrue(text.enabled);
        assertFalse(text.visible);
        assertEquals(10, text.index);
        assertEquals(11, text.count);
        assertEquals("7", text.description);
        ResultData list = (ResultData) params.elementAt(1);
        // visible is false for the text field and true for the list field.
        assertTrue(list.visible);
        assertFalse(list.enabled);
        assertNull(list.description);

        // Each Item becomes an AccountService under its owning field's id, so both operators carry
        // fieldId "2".
        assertEquals(2, listFields.size());
        AccountService beeline = (AccountService) listFields.elementAt(1);
        assertEquals("2", beeline.fieldId);
        assertEquals("Beeline", beeline.title);
        assertEquals("2", beeline.value);
    }

    @Test
    void userInfoParsesBirthDateAndShortensCreateDate() throws Exception {
        UserInfo user = parser.parseUserInfo(reply("<GetUserInfoResponse><GetUserInfoResult><BirthDate>1980-12-31</BirthDate>"
                + "<CreateDate>2006-12-31T11:11:00</CreateDate><Email>a@b.c</Email><UserId>42</UserId></GetUserInfoResult></GetUserInfoResponse>"));
        // The Date is read back through the default-zone Calendar, so year, month and day are
        // checked in that zone.
        Calendar birth = Calendar.getInstance();
        birth.setTime(user.birthDate);
        assertEquals(1980, birth.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, birth.get(Calendar.MONTH));
        assertEquals(31, birth.get(Calendar.DATE));
        // CreateDate is shortened as page dates are, and the absent FirstName becomes an empty
        // string.
        assertEquals("2006-12-31 11:11", user.createDate);
        assertEquals("a@b.c", user.email);
        assertEquals("42", user.userId);
        assertEquals("", user.firstName);
    }

    private static ContactRow row(String userId, String count) {
        // Only userId and count are set; the parser fills the rest.
        ContactRow row = new ContactRow();
        row.userId = userId;
        row.count = count;
        return row;
    }

    @Test
    void newMessageCountsReplaceKnownRowsAndAppendNewOnes() throws Exception {
        // The panel starts as u1 with count 5 and u0 with count 4. The reply lists u1 with count
        // 2, and a new u2 that has ContactId 8.
        Vector panel = new Vector();
        ContactRow known = row("u1", "5");
        panel.addElement(known);
        panel.addElement(row("u0", "4"));
        parser.parseNewMessageCounts(reply("<GetNewMessageCountResponse><GetNewMessageCountResult>"
                + "<MessageCount><UserId>u1</UserId><Title>Anna</Title><Count>2</Count><IsOnline>true</IsOnline></MessageCount>"
                + "<MessageCount><UserId>u2</UserId><Title>Boris</Title><Count>1</Count><IsOnline>false</IsOnline><ContactId>8</ContactId></MessageCount>"
                + "</GetNewMessageCountResult></GetNewMessageCountResponse>"), panel);
        assertEquals(3, panel.size());
        ContactRow anna = (ContactRow) panel.elementAt(0);
        // A known user's row is replaced by a new object in the same position. Its ContactId is
        // "0" when the reply has none.
        assertNotSame(known, anna);
        assertEquals("2", anna.count);
        assertEquals("Anna", anna.title);
        assertTrue(anna.online);
        assertEquals("0", anna.ContactId);
        // u0 is missing from the reply, so its count is reset to "0".
        assertEquals("0", ((ContactRow) panel.elementAt(1)).count);
        // A user not yet in the panel is appended at the end.
        ContactRow boris = (ContactRow) panel.elementAt(2);
        assertEquals("u2", boris.userId);
        assertFalse(boris.online);
        assertEquals("8", boris.ContactId);
    }

    private static String message(String text, String date) {
        return "<MessageInfo><MessageId>1</MessageId><FromUserId>u1</FromUserId><FromUserTitle>Anna</FromUserTitle>"
                + "<ToUserId>u2</ToUserId><ToUserTitle>Boris</ToUserTitle><MessageText>" + text + "</MessageText>"
                + "<CreateDate>" + date + "</CreateDate></MessageInfo>";
    }

    @Test
    void messagePageIsAppendedInReverse() throws Exception {
        Vector messages = new Vector();
        messages.addElement("old");
        // The page lists m1 and then m2. They are appended after the existing entry in reverse, so
        // m2 comes first.
        parser.parseMessagesPage(page("GetMessagesByPage", "2",
                message("m1", "2006-12-31T11:11:00") + message("m2", "2007-01-02T09:05:00")), messages);
        assertEquals(3, messages.size());
        assertEquals("old", messages.elementAt(0));
        Message m2 = (Message) messages.elementAt(1);
        assertEquals("m2", m2.text);
        // Message dates drop both the year and the seconds: "2007-01-02T09:05:00" becomes "01-02
        // 09:05".
        assertEquals("01-02 09:05", m2.date);
        assertEquals("u1", m2.fromUserId);
        assertEquals("Anna", m2.fromUserTitle);
        assertEquals("u2", m2.toUserId);
        assertEquals("Boris", m2.toUserTitle);
        assertEquals("m1", ((Message) messages.elementAt(2)).text);
    }
}
