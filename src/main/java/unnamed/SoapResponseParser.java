/*
 * Converts SOAP XML response strings from a remote service into Java values and objects for the
 * caller: session tickets, balances, invoices, transfers, contacts, providers, payment forms,
 * messages and counters. Most public parse methods follow the same route. They re-encode the
 * string as UTF-8 bytes, build an XmlParser over a reader, parse it to a root XmlElement, and look
 * for the expected response element under soap:Body. When that element is absent, the method
 * throws an Exception built from the SOAP fault detail, the faultstring, or a fixed
 * invalid-response message. throwFault also raises the static sessionExpired flag for two
 * session-key codes. The state shared between calls is the last stream and parser, plus the
 * provider list that parseProviders stores and parseProviderGroups later joins with group titles,
 * so those two calls must run in that order on one instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Final class with instance state. The providers cache lives in the instance, so a caller that
 * wants group titles joined onto providers must call parseProviders and parseProviderGroups on the
 * same object. The stream and parser fields are overwritten by every parse call and keep no value
 * that a later call depends on.
 */
public final class SoapResponseParser {
    
        // переменная - ссылка на класс для разбора XML
        private XmlParser xmlReader;

        // буфер для входящей посылки
        private ByteArrayInputStream inputStream;

        // использовать кодировку по умолчанию при разборе xml ответа
        private boolean useDefaultEncoding = false;

        // истекла сессия
        public static boolean sessionExpired = false;

        // тут лежит разобранный список провайдеров чтобы фильтровать по группам
        private Vector providers = new Vector();

        // Вспомогательные методы

        // приведём дату к нормальному виду
        // 2006-12-31T11:11:00 -> 2006-12-31 11:11
        private static String formatDateTime(String datetime)
        {
                // получим компоненты даты
         String date = datetime.substring(0, 10);
         // Works by fixed positions that assume the xsd:dateTime layout. Characters 0 to 9 are the
         // date and 11 to 15 are hours and minutes, so '2006-12-31T11:11:00' splits into
         // '2006-12-31' and '11:11'. Seconds and any zone suffix are dropped. A string shorter
         // than 16 characters throws StringIndexOutOfBoundsException, which the optional-field
         // callers swallow to keep their placeholder text.
         String time = datetime.substring(11, 16);

         // The date and time are joined with a single space, giving '2006-12-31 11:11'. No time
         // zone conversion is done; the digits are copied exactly as the server sent them.
         return new StringBuffer()
                .append(date).append(" ").append(time)
                .toString();
        }

        // приведём дату к более короткому виду
        // 2006-12-31T11:11:00 -> 12-31 11:11
        private static String formatShortDateTime(String datetime)
        {
                // получим компоненты даты
         String date = datetime.substring(5, 10);
         // Skips the year. Positions 5 to 9 give month and day, so '2006-12-31T11:11:00' becomes
         // '12-31' followed by '11:11'. Only parseMessagesPage uses this, and there a date shorter
         // than 16 characters is not caught per field, so it aborts the whole page.
         String time = datetime.substring(11, 16);

         return new StringBuffer()
                .append(date).append(" ").append(time)
                .toString();
        }

        // Парсим строку с датой в формате 1980-12-31
        private static Date parseDate(String date)
        {
            // Calendar.getInstance() starts from the current moment in the default time zone. Only
            // year, month and day are overwritten below, so the returned Date carries the current
            // time of day rather than midnight. Two calls on the same date string can therefore
            // return different Date values.
            Calendar c = Calendar.getInstance();

            c.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
            // Calendar months are zero-based, hence the minus one. '1980-12-31' gives year 1980,
            // month 11 (December) and day 31. Text that is not digits at these positions throws
            // NumberFormatException, which parseUserInfo catches so that birthDate stays null.
            c.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
            c.set(Calendar.DATE, Integer.parseInt(date.substring(8, 10)));

            // A default Calendar is lenient, so an out-of-range day such as '2007-02-30' rolls
            // over into March instead of throwing.
            return c.getTime();
        }

        // бросает исключение с сообщением ошибки, отмечая истекшую сессию
        private static void throwFault(String code, String message) throws Exception {
            // Only SESSION_KEY_EXPIRED and SESSION_KEY_NOT_FOUND raise the static flag. Nothing in
            // this class sets it back to false, and because it is static, one expired session is
            // visible through every instance until other code resets it.
            if (code.equals("SESSION_KEY_EXPIRED") || code.equals("SESSION_KEY_NOT_FOUND")) sessionExpired = true;
        // Throws for every code, so a call to throwFault always ends its fault branch and the
        // caller never continues past it. The exception carries only the message text, not the
        // code, so callers must read sessionExpired to tell session faults apart.
        throw new Exception(
    message);}

       /*
 <soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema"
               xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
  <soap:Body>
    <GetSessionTicketResponse xmlns="http://tempurl.org">
      <GetSessionTicketResult>
        <SessionKey>String</SessionKey>
        <SessionUserId>long</SessionUserId>
      </GetSessionTicketResult>
    </GetSessionTicketResponse>
  </soap:Body>
</soap:Envelope>
        */
        // Разбираем полученный ответ на login и password
        // возвращаем sessionKey
        public final String parseSessionTicket(String xmlResponse, UserCredentials credentials, AppVersion appVersion) throws Exception
        {
            // Results leave by three routes. The session key is returned, the user id is written
            // into credentials, and version and update data go into appVersion. The caller
            // therefore passes in both objects already constructed, and they are mutated in place.
            XmlElement root_el = null;
            // The empty initial value is never returned: every fault path throws, and the only
            // non-throwing path overwrites it with the SessionKey text.
            String sessionKey = "";

            try
            {
                // The response string is turned back into UTF-8 bytes and read through a reader.
                // With the UTF-8 reader the characters round-trip unchanged. With
                // useDefaultEncoding the same bytes are decoded with the platform charset, which
                // alters non-ASCII text whenever that charset is not UTF-8.
                inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                // useDefaultEncoding starts false, so the explicit UTF-8 reader is chosen unless
                // that field has been changed on this instance.
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex) {
                // Only failures while building the stream, reader or parser are rewrapped here, as
                // a plain Exception carrying the message. The parse() call below sits outside this
                // try, so its exceptions reach the caller unchanged.
                throw new Exception(ex.message);
            } catch (Exception ex) {
                throw new Exception(ex.getMessage());
            }

            // Builds the element tree. Every later lookup walks it with child(name), using the
            // prefixed tag names exactly as they appear in the expected envelope, such as
            // soap:Body and soap:Fault.
            root_el = xmlReader.parse();

            // An absent GetSessionTicketResponse is taken to mean a fault. Whatever happens inside
            // this block, the method ends in an exception, so the else branch is the only way to
            // return.
            if (root_el.child("soap:Body").child("GetSessionTicketResponse") == null) { // возможно ошибка

                // The test is inverted compared with most parsers in this class. When detail or
                // its code is absent, the faultstring or the fixed message is used. Only when both
                // exist does throwFault run and possibly mark the session as expired.
                if (root_el.child("soap:Body").child("soap:Fault").child("detail") == null || root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") == null)
                {
                // faultstring is the human-readable fault text defined by SOAP 1.1. It is used as
                // the exception message when there is no structured detail code.
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                {
                    // Reached when the body holds neither the expected response nor any fault
                    // text. The fixed message carries no server data, so the caller cannot tell
                    // which part was absent.
                    throw new Exception("Не верный XML-ответ");
                }
                }
                else
                {
                    // Both code and message are read from soap:Fault/detail. The code decides
                    // whether sessionExpired is set before the exception is thrown. If detail has
                    // a code but no message element, reading .text on the null message throws
                    // NullPointerException instead.
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
            }
            else // парсим ответ!
            {
               // Each value is read through a full chain from the root. If child() returns null
               // for an absent element, the .text access throws NullPointerException, which is not
               // caught here. Fields assigned before the failing line keep their new values.
               credentials.userId = root_el.child("soap:Body").child("GetSessionTicketResponse").child("GetSessionTicketResult").child("SessionUserId").text;
               // ClientApplicationInfo supplies the current version, the possible version and the
               // update URL. All three are copied as raw strings, without parsing or comparison.
               appVersion.currentVersion = root_el.child("soap:Body").child("GetSessionTicketResponse").child("GetSessionTicketResult").child("ClientApplicationInfo").child("CurrentVersion").text;
               appVersion.possibleVersion = root_el.child("soap:Body").child("GetSessionTicketResponse").child("GetSessionTicketResult").child("ClientApplicationInfo").child("PossibleVersion").text;
               appVersion.updateUrl = root_el.child("soap:Body").child("GetSessionTicketResponse").child("GetSessionTicketResult").child("ClientApplicationInfo").child("UpdateUrl").text;
               // The key is read last, so a failure on any earlier field leaves credentials or
               // appVersion partly updated while no key is returned at all.
               sessionKey =  root_el.child("soap:Body").child("GetSessionTicketResponse").child("GetSessionTicketResult").child("SessionKey").text;
            }

        return sessionKey;
        }

        // разбор ответа на регистрацию
        // возвращаем RegisterUserResult
        // <soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
          //    <soap:Body><RegisterUserResponse xmlns="http://tempurl.org"><RegisterUserResult>String</RegisterUserResult></RegisterUserResponse></soap:Body>
        // </soap:Envelope>
        public final String parseRegisterUser(String xmlResponse) throws Exception
        {
            // Returns only the text of RegisterUserResult. No caller object is modified, so a
            // failure here has no side effects beyond the replaced stream and parser fields.
            XmlElement root_el = null;

            try
            {
                inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex) {
                throw new Exception(ex.message);
            } catch (Exception ex) {
                throw new Exception(ex.getMessage());
            }

            root_el = xmlReader.parse();

            // Every branch inside this block throws, so execution only reaches the return when
            // RegisterUserResponse exists.
            if (root_el.child("soap:Body").child("RegisterUserResponse") == null) { // возможно ошибка

                // Unlike the throwFault callers, a detail code here only supplies its message
                // text. A SESSION_KEY code in this response therefore does not set sessionExpired.
                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                // Reached only when detail or its code is absent, because the statement above
                // throws whenever both exist.
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");

            }

        // The text is taken straight from the tree. If RegisterUserResult is absent and child()
        // returns null, the .text access throws NullPointerException rather than one of the fault
        // messages.
        return root_el.child("soap:Body").child("RegisterUserResponse").child("RegisterUserResult").text;
        }

    // разбор ответа на баланс пользователя
/*
<soap:Envelope
xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
xmlns:xsd="http://www.w3.org/2001/XMLSchema"
xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
<GetUserBalanceResponse xmlns="http://tempurl.org">
<GetUserBalanceResult>
<UserBalanceInfo>
<CurrencyId>long</CurrencyId> - идентификатор валюты
<Amount>decimal</Amount> - сумма
<Overdraft>boolean</Overdraft> - овердрафт
</UserBalanceInfo>
</GetUserBalanceResult>
</GetUserBalanceResponse>
</soap:Body>
</soap:Envelope>
*/
public final Vector parseUserBalances(String xmlResponse) throws Exception
{
  // A fresh Vector is built on each call, so balances from earlier responses are never merged into
  // the result.
  XmlElement root_el = null;
    Vector items = new Vector();

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
        if (useDefaultEncoding)
            xmlReader = new XmlParser(new InputStreamReader(inputStream));
        else
            xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

   // Standard fault order used by most parsers here. A detail with a code goes through throwFault,
   // otherwise faultstring is used, otherwise the fixed invalid-response message.
   if (root_el.child("soap:Body").child("GetUserBalanceResponse") == null) { // возможно ошибка

    if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
    {
      throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                 root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
    }
    else
    // возможно имеем сообщение об ошибке
    if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
    {
        // возможно имеем сообщение об ошибке
        throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
    }
    else
    throw new Exception("Не верный XML-ответ");
   } else {
     // парсим балансы

     XmlElement items_el = root_el.child("soap:Body").child("GetUserBalanceResponse").child("GetUserBalanceResult");

     // Every direct child of GetUserBalanceResult is treated as one balance entry, whatever its
     // tag name. There is no empty check, so zero children give an empty Vector, while a null
     // result element throws NullPointerException on .children.
     for (Enumeration e = items_el.children.elements(); e.hasMoreElements();) {
      XmlElement xml_el = (XmlElement) e.nextElement();
      // NameTriple receives currency id, amount and overdraft flag as raw strings in that order;
      // none is converted to a number or boolean. If one entry lacks a field, the exception
      // discards all entries built so far, since the Vector is local.
      items.addElement(new NameTriple(xml_el.child("CurrencyId").text,
                                     xml_el.child("Amount").text,
                                     xml_el.child("Overdraft").text));
     }
   }

 return items;
}

// разбор ответа на список счетов с пейджингом, возвращаем TotalCount
/*
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
<GetInvoicesByPageResponse xmlns="http://tempurl.org">
<GetInvoicesByPageResult>
<TotalCount>int</TotalCount> - Общее количество записей во всем запросе, для использования пейджинга
<Items>
<InvoiceInfo>
<InvoiceId>long</InvoiceId>
<FromUserId>string</FromUserId>
<FromUserTitle>string</FromUserTitle>
<ToUserId>string</ToUserId>
<ToUserTitle>string</ToUserTitle>
<Amount>decimal</Amount>
<CurrencyId>long</CurrencyId>
<OrderId>string</OrderId>
<Description>string</Description>
<CreateDate>dateTime</CreateDate>
<UpdateDate>dateTime</UpdateDate>
<ExpireDate>dateTime</ExpireDate>
<InvoiceStateId>long</InvoiceStateId>
</InvoiceInfo>
</Items>
</GetInvoicesByPageResult>
</GetInvoicesByPageResponse>
</soap:Body>
</soap:Envelope>
*/

public final String parseInvoicesPage(String xmlResponse, Vector items) throws Exception
{
  // Invoices are appended to the caller's items Vector, which is not cleared first. The returned
  // string is the paging total, not the number of rows added.
  XmlElement root_el = null;

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
        if (useDefaultEncoding)
            xmlReader = new XmlParser(new InputStreamReader(inputStream));
        else
            xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

   // An absent GetInvoicesByPageResponse leads into the shared fault chain, which always throws,
   // so the TotalCount read at the end only happens on success.
   if (root_el.child("soap:Body").child("GetInvoicesByPageResponse") == null) { // возможно ошибка

    if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
    {
      throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                 root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
    }
    else
    // возможно имеем сообщение об ошибке
    if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
    {
        // возможно имеем сообщение об ошибке
        throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
    }
    else
    throw new Exception("Не верный XML-ответ");
   } else {
     // парсим счета
     XmlElement items_el = root_el.child("soap:Body").child("GetInvoicesByPageResponse").child("GetInvoicesByPageResult").child("Items");

        try {
         // Two early exits return '0' as the total: an Items element with no children, and any
         // exception during the check, such as a null Items element or child list. TotalCount is
         // then not read at all, even if the server reported a nonzero value.
         if (items_el.children.isEmpty()) return "0";
        } catch (Exception e) {
          return "0";
        }

     // Each child of Items becomes one Invoice. Because items belongs to the caller, invoices
     // added before a failing element stay in it when the exception leaves the method.
     for (Enumeration e = items_el.children.elements(); e.hasMoreElements();) {
      XmlElement xml_el = (XmlElement) e.nextElement();

      // формат даты

      String createDate = "Не указано";
      // The date and description values start as the 'not specified' placeholder and refId starts
      // as an empty string. An absent optional element therefore leaves a readable default instead
      // of failing the row.
      String updateDate = "Не указано";
      String expireDate = "Не указано";
      String desc = "Не указано";
      String refId = "";

      // необязательные поля могут отсутствовать
      try {
       // Each optional read has its own try. A missing UpdateDate does not stop ExpireDate,
       // OrderId, Description or CreateDate from being read. The catch covers both an absent
       // element and a date too short for formatDateTime.
       updateDate = formatDateTime(xml_el.child("UpdateDate").text);
      } catch (Exception exc) {
      }
      try {
       expireDate = formatDateTime(xml_el.child("ExpireDate").text);
      } catch (Exception exc) {
      }
      try {
       // OrderId is passed through unformatted as refId. Its absence leaves the empty string, not
       // the placeholder used for the other optional values.
       refId = xml_el.child("OrderId").text;
      } catch (Exception exc) {
      }

      try {
       desc = xml_el.child("Description").text;
      } catch (Exception exc) {
      }

      try {
       // CreateDate is handled last among the optional values, but the order has no effect because
       // each block is independent. The result looks like '2006-12-31 11:11'.
       createDate = formatDateTime(xml_el.child("CreateDate").text);
      } catch (Exception exc) {
      }

      // The Invoice constructor receives thirteen strings: id, sender id and title, receiver id
      // and title, amount, currency id, refId, description, the three formatted dates, and the
      // state id. The required lookups are unguarded, so an invoice missing any of them throws and
      // ends the loop.
      items.addElement(new Invoice(xml_el.child("InvoiceId").text,
              xml_el.child("FromUserId").text,
              xml_el.child("FromUserTitle").text,
              xml_el.child("ToUserId").text,
              xml_el.child("ToUserTitle").text,
              xml_el.child("Amount").text,
              xml_el.child("CurrencyId").text,
              refId,
              desc,
              createDate,
              updateDate,
              expireDate,
              xml_el.child("InvoiceStateId").text
              ));
     } // for
   }// else

 // TotalCount is the server's total across all pages, not the size of this page. For example, 57
 // matching invoices with 10 returned on this page gives '57' while items grows by 10.
 return root_el.child("soap:Body").child("GetInvoicesByPageResponse").child("GetInvoicesByPageResult").child("TotalCount").text;
}

    // Парсим ответ на поиск пользователя
    // <FindUserResponse xmlns="http://tempurl.org"><FindUserResult><UserInfo><UserId>string</UserId><Title>string</Title><IsOnline>boolean</IsOnline></UserInfo></FindUserResult></FindUserResponse>
    public final Vector parseFoundUsers(String xmlResponse) throws Exception
    {
            // The result is a fresh Vector that is returned even when the search finds nobody, so
            // callers can test it for emptiness rather than catching an exception.
            XmlElement root_el = null;
            Vector foundUsers = new Vector();

            try {
                inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception(ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception(ex.getMessage());
            }

            root_el = xmlReader.parse();

            // A fault is detected only by the absence of FindUserResponse. Every branch inside the
            // block throws, so the result list is only built on success.
            if (root_el.child("soap:Body").child("FindUserResponse") == null) // возможно ошибка
            {

                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                {
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                    if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                XmlElement findUserResult = root_el.child("soap:Body").child("FindUserResponse").child("FindUserResult");
                try
                {
                    // No children, or any exception from the check such as a null FindUserResult,
                    // returns the empty Vector. An empty search result is therefore a normal
                    // outcome, not an error.
                    if (findUserResult.children.isEmpty()) return foundUsers;
                }
                catch (Exception e)
                {
                    return foundUsers;
                }

                // Each UserInfo child yields one ContactGroupState with user id, title and
                // online-flag text. The two trailing zeros fill the positions where parseContacts
                // passes the contact id and the group id.
                for (Enumeration e = findUserResult.children.elements();e.hasMoreElements();)
                {
                    XmlElement childUserInfo = (XmlElement)e.nextElement();
                    // The three child lookups are unguarded. A user entry without UserId, Title or
                    // IsOnline throws out of the method and discards the users already collected.
                    foundUsers.addElement(new ContactGroupState(childUserInfo.child("UserId").text,childUserInfo.child("Title").text,childUserInfo.child("IsOnline").text,0,0));
                }
            }

        return foundUsers;
    }

    /*
    Парсим создание счета
-----Response-----
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
<CreateInvoiceResponse xmlns="http://tempurl.org">
<CreateInvoiceResult>long</CreateInvoiceResult>
</CreateInvoiceResponse>
</soap:Body>
</soap:Envelope>
    */
    public final String parseCreateInvoice(String xmlResponse) throws Exception
    {
    // res is returned only on success, holding the CreateInvoiceResult text unparsed. Every fault
    // branch throws before the return, so the empty initial value never reaches the caller.
    XmlElement root_el = null;
    String res = "";

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
                      xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
                     xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

        // The response is accepted when CreateInvoiceResponse exists. A present response without
        // CreateInvoiceResult makes the else assignment throw NullPointerException if child()
        // returns null.
        if (root_el.child("soap:Body").child("CreateInvoiceResponse") == null) // возможно ошибка
         {

           if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
           {
            throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                       root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
           }
           else
             // возможно имеем сообщение об ошибке
            if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
             // возможно имеем сообщение об ошибке
             throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
             else // неверный ответ
             throw new Exception("Не верный XML-ответ");
         } else res = root_el.child("soap:Body").child("CreateInvoiceResponse").child("CreateInvoiceResult").text;

    return res;
    }

    /*
    Парсим создание перевода
-----Response-----
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
  <CreateTransferResponse xmlns="http://tempurl.org">
    <CreateTransferResult>long</CreateTransferResult>
  </CreateTransferResponse>
</soap:Body>
</soap:Envelope>
    */
    public final String parseCreateTransfer(String xmlResponse) throws Exception
    {
    // Same shape as parseCreateInvoice but keyed on CreateTransferResponse. It returns the
    // CreateTransferResult text as a string, without converting it to a number.
    XmlElement root_el = null;
    String res = "";

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
                      xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
                      xmlReader = new XmlParser(new InputStreamReader(inputStream,"UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

        // The whole if chain is one statement. Either the shared fault chain throws, or res gets
        // the result text in the trailing else.
        if (root_el.child("soap:Body").child("CreateTransferResponse") == null) // возможно ошибка
         {

           if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
              {
                 throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                            root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
              }
           else
             // возможно имеем сообщение об ошибке
            if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
             // возможно имеем сообщение об ошибке
             throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
             else // неверный ответ
             throw new Exception("Не верный XML-ответ");
         } else res = root_el.child("soap:Body").child("CreateTransferResponse").child("CreateTransferResult").text;

    return res;
    }

    /*
    Парсим команду отмены счета
-----Response-----
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
xmlns:xsd="http://www.w3.org/2001/XMLSchema"
xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
  <CancelInvoiceResponse xmlns="http://tempurl.org" />
</soap:Body>
</soap:Envelope>
   */
    public final void parseCancelInvoice(String xmlResponse) throws Exception
    {
    // Produces no value. Success means only that CancelInvoiceResponse is present; in the expected
    // reply it is an empty element, so its content is never read.
    XmlElement root_el = null;

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
                      xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
                     xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

        // The presence test is the entire success check. Anything else in the body, such as a
        // fault, ends in an exception, so a normal return means the cancellation was acknowledged.
        if (root_el.child("soap:Body").child("CancelInvoiceResponse") == null) // возможно ошибка
         {

           if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
              {
                 throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                            root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
              }
           else
             // возможно имеем сообщение об ошибке
            if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
             // возможно имеем сообщение об ошибке
             throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
             else // неверный ответ
             throw new Exception("Не верный XML-ответ");
         }
    }

    /*
    Парсим команду отклонения счета
-----Response-----
 <?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
xmlns:xsd="http://www.w3.org/2001/XMLSchema"
xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
  <RejectInvoiceResponse xmlns="http://tempurl.org" />
</soap:Body>
</soap:Envelope>
   */
    public final void parseRejectInvoice(String xmlResponse) throws Exception
    {
    // Same presence-only check as the cancel parser, keyed on RejectInvoiceResponse. The caller
    // learns about success only from the absence of an exception.
    XmlElement root_el = null;

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
                      xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
                     xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

        // A detail code goes through throwFault, so a session-key fault during rejection also sets
        // sessionExpired.
        if (root_el.child("soap:Body").child("RejectInvoiceResponse") == null) // возможно ошибка
         {

           if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
              {
                 throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                            root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
              }
           else
             // возможно имеем сообщение об ошибке
            if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
             // возможно имеем сообщение об ошибке
             throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
             else // неверный ответ
             throw new Exception("Не верный XML-ответ");
         }
    }

    /*
    Парсим команду подтверждения счета
 -----Response-----
  <?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
  <AcceptInvoiceResponse xmlns="http://tempurl.org">
    <AcceptInvoiceResult>string</AcceptInvoiceResult>
  </AcceptInvoiceResponse>
</soap:Body>
</soap:Envelope>
*/
 public final String parseAcceptInvoice(String xmlResponse) throws Exception
    {
    // Unlike the cancel and reject parsers, accepting an invoice yields a value: the
    // AcceptInvoiceResult text, returned as received.
    XmlElement root_el = null;
    String res = "";

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
                      xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
                     xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

        // If AcceptInvoiceResponse exists but AcceptInvoiceResult does not, the assignment throws
        // NullPointerException when child() returns null, rather than returning the empty res.
        if (root_el.child("soap:Body").child("AcceptInvoiceResponse") == null) // возможно ошибка
         {

           if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
              {
                 throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                            root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
              }
           else
             // возможно имеем сообщение об ошибке
            if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
             // возможно имеем сообщение об ошибке
             throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
             else // неверный ответ
             throw new Exception("Не верный XML-ответ");
         } else res = root_el.child("soap:Body").child("AcceptInvoiceResponse").child("AcceptInvoiceResult").text;

    return res;
    }

    // разбор ответа на список переводов с пейджингом, возвращаем TotalCount
/*
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
<GetTransfersByPageResponse xmlns="http://tempurl.org">
<GetTransfersByPageResult>
<TotalCount>int</TotalCount>
<Items>
<TransferInfo>
<TransferId>long</TransferId>
<FromUserId>string</FromUserId>
<FromUserTitle>string</FromUserTitle>
<ToUserId>string</ToUserId>
<ToUserTitle>string</ToUserTitle>
<Amount>decimal</Amount>
<CurrencyId>long</CurrencyId>
<OrderId>string</OrderId>
<Description>string</Description>
<CreateDate>dateTime</CreateDate>
<UpdateDate>dateTime</UpdateDate>
<ExpireDate>dateTime</ExpireDate>
<TransferStateId>long</TransferStateId>
<IsProtected>boolean</IsProtected>
<UnlockCode>string</UnlockCode>
<FromUserType>string</FromUserType>
<ToUserType>string</ToUserType>
</TransferInfo>
</Items>
</GetTransfersByPageResult>
</GetTransfersByPageResponse>
</soap:Body>
</soap:Envelope>
*/

public final String parseTransfersPage(String xmlResponse, Vector items) throws Exception
{
  // Follows the same paging contract as parseInvoicesPage. Transfers are appended to the caller's
  // items Vector, and the returned string is the server-side TotalCount.
  XmlElement root_el = null;

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
        if (useDefaultEncoding)
            xmlReader = new XmlParser(new InputStreamReader(inputStream));
        else
            xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

   if (root_el.child("soap:Body").child("GetTransfersByPageResponse") == null) { // возможно ошибка

    if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
    {
      throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                 root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
    }
    else
    // возможно имеем сообщение об ошибке
    if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
    {
        // возможно имеем сообщение об ошибке
        throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
    }
    else
    throw new Exception("Не верный XML-ответ");
   } else {
     // парсим переводы
     XmlElement items_el = root_el.child("soap:Body").child("GetTransfersByPageResponse").child("GetTransfersByPageResult").child("Items");

        try {
         // An empty or unreadable Items element returns '0' at once, so the caller's Vector is
         // left unchanged and TotalCount is never consulted.
         if (items_el.children.isEmpty()) return "0";
        } catch (Exception e) {
          return "0";
        }

     // Each child of Items becomes one Transfer. Transfers added before a failing element remain
     // in the caller's Vector when the exception leaves the method.
     for (Enumeration e = items_el.children.elements(); e.hasMoreElements();) {
      XmlElement xml_el = (XmlElement) e.nextElement();

      // формат даты

      String createDate = "Не указано";
      String updateDate = "Не указано";
      String expireDate = "Не указано";
      String desc = "Не указано";
      String refId = "";
      // Unlike the other optional values, unlockCode defaults to null. The Transfer receives null
      // rather than a placeholder when UnlockCode is absent, which lets callers tell 'no code'
      // apart from an empty code.
      String unlockCode = null;

      // необязательные поля могут отсутствовать
      try {
       // Each optional value is read in its own try, so an absent or short date leaves the
       // placeholder without affecting the other fields of the row.
       updateDate = formatDateTime(xml_el.child("UpdateDate").text);
      } catch (Exception exc) {
      }
      try {
       expireDate = formatDateTime(xml_el.child("ExpireDate").text);
      } catch (Exception exc) {
      }
      try {
       refId = xml_el.child("OrderId").text;
      } catch (Exception exc) {
      }

      try {
       desc = xml_el.child("Description").text;
      } catch (Exception exc) {
      }

      // кода разблокировки может не быть, тогда null
      try {
       // UnlockCode is copied without formatting. The catch keeps null when the element is absent.
       unlockCode = xml_el.child("UnlockCode").text;
      } catch (Exception exc) {
      }

      try {
       createDate = formatDateTime(xml_el.child("CreateDate").text);
      } catch (Exception exc) {
      }

      // Transfer receives seventeen strings: the same thirteen as an invoice, with TransferId and
      // TransferStateId, followed by the IsProtected text, unlockCode, and the sender and receiver
      // user types. IsProtected and both user types are unguarded, so their absence aborts the
      // parse.
      items.addElement(new Transfer(xml_el.child("TransferId").text,
              xml_el.child("FromUserId").text,
              xml_el.child("FromUserTitle").text,
              xml_el.child("ToUserId").text,
              xml_el.child("ToUserTitle").text,
              xml_el.child("Amount").text,
              xml_el.child("CurrencyId").text,
              refId,
              desc,
              createDate,
              updateDate,
              expireDate,
              xml_el.child("TransferStateId").text,
              xml_el.child("IsProtected").text,
              unlockCode,
              xml_el.child("FromUserType").text,
              xml_el.child("ToUserType").text
              ));
     } // for
   }// else

 // The total across all pages is returned as text. For example, 120 transfers with 20 on this page
 // returns '120'.
 return root_el.child("soap:Body").child("GetTransfersByPageResponse").child("GetTransfersByPageResult").child("TotalCount").text;
}

    /*
    Парсим команду отмены перевода
    -----Response-----
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
<CancelTransferResponse xmlns="http://tempurl.org" />
</soap:Body>
</soap:Envelope>
*/
    public final void parseCancelTransfer(String xmlResponse) throws Exception
    {
    // A presence-only check on CancelTransferResponse. Success produces no value; any fault or
    // unexpected body ends in an exception.
    XmlElement root_el = null;

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
                      xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
                     xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

        // The fault chain matches the invoice parsers, so callers can handle cancel, reject and
        // accept faults for transfers and invoices in one place.
        if (root_el.child("soap:Body").child("CancelTransferResponse") == null) // возможно ошибка
         {

           if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
              {
                 throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                            root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
              }
           else
             // возможно имеем сообщение об ошибке
            if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
             // возможно имеем сообщение об ошибке
             throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
             else // неверный ответ
             throw new Exception("Не верный XML-ответ");
         }
    }

 /*
    Парсим команду отклонения перевода
-----Response-----
  <?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
  <RejectTransferResponse xmlns="http://tempurl.org" />
</soap:Body>
</soap:Envelope>
*/
    public final void parseRejectTransfer(String xmlResponse) throws Exception
    {
    // A presence-only check on RejectTransferResponse. The method either returns normally or
    // throws; it never mutates caller state.
    XmlElement root_el = null;

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
                      xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
                     xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

        // When RejectTransferResponse is absent, a detail code routes through throwFault, which
        // can mark the session expired.
        if (root_el.child("soap:Body").child("RejectTransferResponse") == null) // возможно ошибка
         {

           if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
              {
                 throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                            root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
              }
           else
             // возможно имеем сообщение об ошибке
            if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
             // возможно имеем сообщение об ошибке
             throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
             else // неверный ответ
             throw new Exception("Не верный XML-ответ");
         }
    }

/*
 Парсим команду подтверждения перевода
 -----Response-----
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
<AcceptTransferResponse xmlns="http://tempurl.org" />
</soap:Body>
</soap:Envelope>
*/
public final void parseAcceptTransfer(String xmlResponse) throws Exception
{
// Unlike parseAcceptInvoice, accepting a transfer returns nothing. Success is just the presence of
// AcceptTransferResponse.
XmlElement root_el = null;

try
{
    inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
        if (useDefaultEncoding)
                  xmlReader = new XmlParser(new InputStreamReader(inputStream));
        else
                 xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
}
catch (XmlParseException ex) {
    throw new Exception(ex.message);
} catch (Exception ex) {
    throw new Exception(ex.getMessage());
}

root_el = xmlReader.parse();

    // Every branch inside the fault block throws, so a normal return means the acceptance response
    // was present.
    if (root_el.child("soap:Body").child("AcceptTransferResponse") == null) // возможно ошибка
     {

       if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
          {
             throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                        root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
          }
       else
         // возможно имеем сообщение об ошибке
        if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
         // возможно имеем сообщение об ошибке
         throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
         else // неверный ответ
         throw new Exception("Не верный XML-ответ");
     }
}

 /*
    Парсим загрузку списка групп контактов
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
  <soap:Body>
    <GetContactGroupsResponse xmlns="http://tempurl.org">
      <GetContactGroupsResult>
        <ContactGroupInfo>
          <ContactGroupId>long</ContactGroupId>
          <Title>String</Title>
        </ContactGroupInfo>
      </GetContactGroupsResult>
    </GetContactGroupsResponse>
  </soap:Body>
*/
    public final Vector parseContactGroups(String xmlResponse) throws Exception
    {
            // Returns a fresh Vector of StatusMessage objects, one per contact group. It is empty
            // when the server lists no groups.
            XmlElement root_el = null;
            Vector contactGroups = new Vector();


            try
            {
               inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                   xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                   xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception(ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception(ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetContactGroupsResponse") == null) // возможно ошибка
            {

                      if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                      {
                          throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                                     root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                      }
                      else
                      {
                        if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                        {
                        // возможно имеем сообщение об ошибке
                        throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                        }
                        else // неверный ответ
                        {
                            throw new Exception("Не верный XML-ответ");
                        }
                      }


            }
            else // парсим ответ
            {
                XmlElement contactGroupsResult = root_el.child("soap:Body").child("GetContactGroupsResponse").child("GetContactGroupsResult");

                try
                {
                 // No children, or any exception from the check such as a null result element,
                 // returns the empty Vector rather than failing.
                 if(contactGroupsResult.children.isEmpty()) return contactGroups;
                }
                catch(Exception e)
                {
                  return contactGroups;
                }


                // Each ContactGroupInfo becomes a StatusMessage built from the integer group id
                // and the title. Integer.parseInt is unguarded, so an empty id, or one above int
                // range such as '3000000000', throws NumberFormatException out of the method
                // without a prefix.
                for (Enumeration e = contactGroupsResult.children.elements();e.hasMoreElements();)
                {
                 XmlElement childContactGroupInfo = (XmlElement)e.nextElement();
                 contactGroups.addElement(new StatusMessage(Integer.parseInt(childContactGroupInfo.child("ContactGroupId").text),childContactGroupInfo.child("Title").text));
                }
            }

        return contactGroups;
    }

    /*
    Парсим загрузку списка контактов
    <?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
               xmlns:xsd="http://www.w3.org/2001/XMLSchema"
               xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
  <soap:Body>
    <GetContactsResponse xmlns="http://tempurl.org">
      <GetContactsResult>
        <ContactInfo>
          <ContactId>long</ContactId>
          <ContactGroupId>long</ContactGroupId>
          <UserId>String</UserId>
          <Title>String</Title>
          <IsOnline>boolean</IsOnline>
        </ContactInfo>
      </GetContactsResult>
    </GetContactsResponse>
  </soap:Body>
</soap:Envelope>
    */
    public final Vector parseContacts(String xmlResponse) throws Exception
    {
            // Returns a fresh Vector of ContactGroupState objects in server order. Unlike
            // parseFoundUsers, the contact id and group id are filled in.
            XmlElement root_el = null;
            Vector contacts = new Vector();


            try
            {
               inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception(ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception(ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetContactsResponse") == null)// возможно ошибка
            {

                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                {
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");


            }
            else // парсим ответ
            {
                XmlElement contactsResult = root_el.child("soap:Body").child("GetContactsResponse").child("GetContactsResult");
                try
                {
                    // An empty or unreadable GetContactsResult returns the empty Vector, so a user
                    // with no contacts is a normal outcome.
                    if (contactsResult.children.isEmpty()) return contacts;
                }
                catch (Exception e)
                {
                    return contacts;
                }

                for (Enumeration e = contactsResult.children.elements(); e.hasMoreElements();)
                {
                    XmlElement childContactInfo = (XmlElement)e.nextElement();

                    // The two ids are parsed together in one try. If either fails, both are reset
                    // to 0: ContactId '15' with an empty ContactGroupId yields 0 and 0, not 15 and
                    // 0. An id above int range is handled the same way.
                    int childContactIdVal;
                    int childContactGroupIdVal;

                    try
                    {
                        childContactIdVal = Integer.parseInt(childContactInfo.child("ContactId").text);
                        childContactGroupIdVal = Integer.parseInt(childContactInfo.child("ContactGroupId").text);
                    }
                    catch (Exception e_cintact)
                    {
                        // пустые значения
                        childContactIdVal = 0;
                        childContactGroupIdVal = 0;
                    }

                    // UserId, Title and IsOnline are unguarded. A contact missing any of them
                    // throws and discards the whole list. The two int ids follow the three strings
                    // in the constructor.
                    contacts.addElement(new ContactGroupState(childContactInfo.child("UserId").text,childContactInfo.child("Title").text,childContactInfo.child("IsOnline").text,childContactIdVal,childContactGroupIdVal));
                }
            }
            return contacts;
    }

    /*
    Парсим загрузку списка групп и привязываем к ним ранее разобранных провайдеров
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
  <soap:Body>
    <GetProviderGroupsResponse xmlns="http://tempurl.org">
      <GetProviderGroupsResult>
        <ProviderGroupInfo ProviderGroupId="long">
          <Title>String</Title>
        </ProviderGroupInfo>
      </GetProviderGroupsResult>
    </GetProviderGroupsResponse>
  </soap:Body>
*/
    public final Vector parseProviderGroups(String xmlResponse) throws Exception
    {
            // Builds a new list that pairs each cached provider with its group title. It reads the
            // providers field filled by an earlier parseProviders call on this instance and does
            // not modify that cache.
            XmlElement root_el = null;
            Vector providerList = new Vector(); // провайдеры с именами групп

            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                // Setup errors in the provider parsers carry a method-name prefix in the message,
                // unlike the earlier parsers, so the failing call can be told apart in logs.
                throw new Exception("ParseGetProvidersGroups "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("ParseGetProvidersGroups "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetProviderGroupsResponse") == null) // возможно ошибка
            {

    if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
      {
                  throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                             root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                XmlElement listResult = root_el.child("soap:Body").child("GetProviderGroupsResponse").child("GetProviderGroupsResult");
                try
                {
                 // An empty group list is treated as an error, not an empty result. The thrown
                 // exception is caught just below and rethrown with the prefix, as is any
                 // exception caused by a null result element.
                 if(listResult.children.isEmpty()) throw new Exception("Нет доступных провайдеров!");
                }
                catch(Exception e)
                {
                  throw new Exception("ParseGetProvidersGroups "+e.getMessage());
                }

            try
            {
                // Joins groups with the providers cache. For each group element, every stored
                // provider whose name, which holds the group id, equals the ProviderGroupId
                // attribute is copied. If parseProviders has not run on this instance, providers
                // is empty and the result is empty without error.
                for (Enumeration e = listResult.children.elements();e.hasMoreElements();)
                {
                 XmlElement childInfo = (XmlElement)e.nextElement();

                 for(Enumeration epr = providers.elements();epr.hasMoreElements();)
                 {
                     FormData pr = (FormData)epr.nextElement();

                     // Matching is exact string equality, so '7' and '07' do not match. A group
                     // with no providers adds nothing, and a provider whose group id is not listed
                     // is left out of the result.
                     if(pr.name.equals(childInfo.attribute("ProviderGroupId").value))
                     {
                        // A new FormData is made for each match, so the cached provider objects
                        // keep their own fields. address gets the group title, while note, name,
                        // phone and email are copied from the cached provider.
                        FormData prd_form = new FormData();
                           prd_form.address = childInfo.child("Title").text;
                           prd_form.note = pr.note;
                           prd_form.name = pr.name;
                           prd_form.phone = pr.phone;
                           prd_form.email = pr.email;

                           // Output order is by group first, then by provider order within the
                           // cache. For example, groups 1 then 2 with cached providers A(2), B(1),
                           // C(1) give B, C, A.
                           providerList.addElement(prd_form);
                      }
                  }


                }

                 // Writes every joined entry to System.err, one line per provider, before
                 // returning. The labels in that line spell out the field mapping: name is the
                 // group id, address the group name, phone the provider id, email the provider
                 // name and note the description.
                 for(Enumeration epr = providerList.elements();epr.hasMoreElements();)
                 {
                     FormData pr = (FormData)epr.nextElement();

                        System.err.println("group_id = |"+pr.name+"| group_name = "+pr.address+" provider_id = "+pr.phone+" provider_name = "+pr.email+" description = "+pr.note);
                  }
            }
            catch(Exception e)
            {
                // Any exception in the join or the logging surfaces with this prefix. The partly
                // built list is local, so nothing of it reaches the caller.
                throw new Exception ("Ошибка разбора группы "+e.getMessage());
            }

           }

            return providerList;
    }

    /*
    Парсим загрузку списка провайдеров и сохраняем его для фильтрации по группам
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
<GetProvidersResponse xmlns="http://tempurl.org">
<GetProvidersResult>
<ProviderInfo ProviderGroupId="long" ProviderId="long">
<Title>String</Title>
<Description>String</Description>
<HasForm>boolean</HasForm>
<MinimumAmount>decimal</MinimumAmount>
<MaximumAmount>decimal</MaximumAmount>
</ProviderInfo>
</GetProvidersResult>
</GetProvidersResponse>
</soap:Body>
</soap:Envelope>
    */
    public final void parseProviders(String xmlResponse) throws Exception
    {
            // Returns nothing. On success it replaces the instance's providers cache, which
            // parseProviderGroups later joins against, so this call must come first.
            XmlElement root_el = null;
            Vector providerList = new Vector();


            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                // Errors while setting up the reader are prefixed with the method name, matching
                // the other provider parsers.
                throw new Exception("ParseGetProviders "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("ParseGetProviders "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetProvidersResponse") == null) // возможно ошибка
            {

                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                {
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                XmlElement listResult = root_el.child("soap:Body").child("GetProvidersResponse").child("GetProvidersResult");
                try
                {
                 // An empty provider list is an error. It is caught just below and rethrown with
                 // the method prefix, together with the case of a null result element.
                 if(listResult.children.isEmpty()) throw new Exception("Нет доступных провайдеров!");
                }
                catch(Exception e)
                {
                  throw new Exception("ParseGetProviders "+e.getMessage());
                }

            try
            {
                // Each ProviderInfo child becomes one FormData. Values come from two attributes
                // and two child elements, and the whole loop sits in one try so any failure
                // discards the new list.
                for (Enumeration e = listResult.children.elements();e.hasMoreElements();)
                {
                 XmlElement childInfo = (XmlElement)e.nextElement();

                 FormData pr = new FormData();
                     // FormData fields carry other meanings here: name holds the group id, phone
                     // the provider id and email the provider title. name is the key that
                     // parseProviderGroups matches against the group's ProviderGroupId.
                     pr.name = childInfo.attribute("ProviderGroupId").value; // group Id
                     pr.phone = childInfo.attribute("ProviderId").value; // provider id
                     pr.email = childInfo.child("Title").text;           // provider Title

                     // note starts as the no-description placeholder. An empty or null
                     // Description, or an exception while reading it, leaves that placeholder in
                     // place.
                     pr.note = "Нет описания";

                     try {
                         String description = childInfo.child("Description").text;
                         if(description == null || description.equals("")) pr.note = "Нет описания";
                         else pr.note = description;
                         }
                     catch(Exception exDesc) {}

                     providerList.addElement(pr);

                   }

            }
            catch(Exception e)
            {
                throw new Exception ("Ошибка разбора провайдера "+e.getMessage());
            }

                // The cache is replaced only after every provider has been parsed. A failure
                // anywhere above leaves the previous cache intact instead of a partial list.
                providers = providerList;
            }

            return;
        }

    // получение процесса оплаты по переданному номеру транзакции
    /*
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
  <soap:Body>
    <ProcessPaymentResponse xmlns="http://tempurl.org">
      <ProcessPaymentResult>
        <Form FormId="long">
          <Title>String</Title>
          <Fields>
            <TextField FieldId="long">
              <Title>String</Title>
              <MinLength>int</MinLength>
              <MaxLength>int</MaxLength>
              <IsRequired>boolean</IsRequired>
            </TextField>
          </Fields>
        </Form>
        <StepCount>int</StepCount>
        <Step>int</Step>
        <PaymentId>string</PaymentId>
        <State>string</State>
      </ProcessPaymentResult>
    </ProcessPaymentResponse>
  </soap:Body>
</soap:Envelope>
*/
    public final void parsePaymentProcess(String xmlResponse, PaymentInfo paymentInfo, Vector params, Vector listFields) throws Exception
    {
     // Both output Vectors are emptied before anything is parsed. On any exception the caller sees
     // them empty rather than still holding the previous step's fields.
     params.removeAllElements();
     listFields.removeAllElements();

     XmlElement root_el = null;

        try
        {
         inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
              if (useDefaultEncoding)
                 xmlReader = new XmlParser(new InputStreamReader(inputStream));
              else
                 xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));

        }
        catch (XmlParseException ex) {
          // Setup failures are rethrown with the parser's message text. paymentInfo has not been
          // touched at this point.
          throw new Exception(ex.message);
        } catch (Exception ex) {
          throw new Exception(ex.getMessage());
        }

        root_el = xmlReader.parse();

      // A missing ProcessPaymentResponse runs the shared fault chain, which always throws, so the
      // step data below is only read from a successful response.
      if (root_el.child("soap:Body").child("ProcessPaymentResponse") == null) { // возможно ошибка

    if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
      {
                 throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                            root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
              }
              else
              // возможно имеем сообщение об ошибке
            if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
              // возможно имеем сообщение об ошибке
              throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
              else // неверный ответ
              throw new Exception("Не верный XML-ответ");

      } else {
      XmlElement pr_pars = root_el.child("soap:Body").child("ProcessPaymentResponse").child("ProcessPaymentResult");

      try
      {
       // An empty ProcessPaymentResult is rejected. The catch also turns a null result element
       // into a plain Exception that carries the caught exception's message.
       if(pr_pars.children.isEmpty()) throw new Exception("Нет данных!");
      }
      catch(Exception e)
      {
         throw new Exception(e.getMessage());
      }

// парсим общие данные сеанса оплаты
      try
      {
       // FormId is read only when State is not 'Processing'. A response in that state need not
       // contain a Form, and paymentInfo.formId then keeps whatever value it already had.
       if(!pr_pars.child("State").text.equals("Processing"))
        paymentInfo.formId =  pr_pars.child("Form").attribute("FormId").value;

       paymentInfo.paymentId = pr_pars.child("PaymentId").text;
       paymentInfo.state = pr_pars.child("State").text;
       // stepCount and step are parsed to int after paymentId and state have been stored. A
       // non-numeric value therefore leaves paymentInfo partly updated when the wrapped exception
       // is thrown.
       paymentInfo.stepCount = Integer.parseInt(pr_pars.child("StepCount").text);
       paymentInfo.step = Integer.parseInt(pr_pars.child("Step").text);
      }
      catch(Exception easp) {
       throw new Exception("Ошибка разбора данных платежа "+easp.getMessage());
       }

try
{
 // парсим все поля
if(!paymentInfo.state.equals("Processing"))
{
      // Fields are parsed only outside the 'Processing' state, mirroring the formId check. In
      // 'Processing' both Vectors stay empty from the clearing above.
      XmlElement pr_ppars = pr_pars.child("Form").child("Fields");

      for (Enumeration e = pr_ppars.children.elements(); e.hasMoreElements();)
      {
        XmlElement childFieldsInfo = (XmlElement)e.nextElement();

          ResultData crs = new ResultData();

          // ResultData fields are reused with other meanings: name holds FieldId, value the title,
          // count MaxLength, index MinLength and description the default value. enabled marks a
          // required field and visible marks a list field.
          crs.name = childFieldsInfo.attribute("FieldId").value;

          // Only the exact text 'true' marks the field as required. 'True' or '1' leave enabled
          // false.
          if(childFieldsInfo.child("IsRequired").text.equals("true")) crs.enabled=true;
          else crs.enabled=false;

          crs.value = childFieldsInfo.child("Title").text;
          // MaxLength and MinLength must be integers. An empty or non-numeric value throws
          // NumberFormatException and aborts all field parsing under the fields prefix.
          crs.count = Integer.parseInt(childFieldsInfo.child("MaxLength").text);
          crs.index = Integer.parseInt(childFieldsInfo.child("MinLength").text);

         // значения по умолчанию может не быть
         try {
           // DefaultValue is optional. Its absence leaves description null, so callers can tell
           // 'no default' apart from an empty default.
           crs.description = childFieldsInfo.child("DefaultValue").text;
         } catch (Exception e_dv) {
           crs.description = null;
         }

          crs.visible = false;

          // Only elements whose type is 'ListField' get visible set to true and contribute
          // options. Other field types, such as TextField in the expected response, add only their
          // ResultData entry.
          if(childFieldsInfo.type.equals("ListField"))
          {
            crs.visible = true;
            XmlElement pr_ppars_item = childFieldsInfo.child("Items");
            for (Enumeration e_ppar_item = pr_ppars_item.children.elements(); e_ppar_item.hasMoreElements();)
            {
             XmlElement childFieldsItem = (XmlElement)e_ppar_item.nextElement();
             // Each list option becomes an AccountService tagged with the owning field's FieldId.
             // Callers link options in listFields back to entries in params through that id.
             AccountService as = new AccountService();
              as.fieldId = childFieldsInfo.attribute("FieldId").value;
              as.title = childFieldsItem.child("Title").text;
              as.value = childFieldsItem.child("Value").text;
             listFields.addElement(as);
            }
        }
         // The field is added to params after its options have gone into listFields. If an option
         // fails to parse, neither the field nor any later field is added.
         params.addElement(crs);
        }
     }
 }
 catch(Exception easd) {
  throw new Exception("Ошибка разбора полей "+easd.getMessage());
  }
     }
      return;
    }

    /*
    Парсим информацию о пользователе
     <GetUserInfoResponse xmlns="http://tempurl.org"><GetUserInfoResult><BirthDate>date</BirthDate><CreateDate>dateTime</CreateDate><Description>string</Description><Email>string</Email><FirstName>string</FirstName><Gender>string</Gender><Icq>string</Icq><IsOnline>boolean</IsOnline><LastName>string</LastName><Telephone>string</Telephone><Title>string</Title><Url>string</Url><UserId>string</UserId></GetUserInfoResult></GetUserInfoResponse>
    */
    public final UserInfo parseUserInfo(String xmlResponse) throws Exception
    {
      // A new UserInfo is built and returned on each call. No caller object is mutated, so a fault
      // leaves nothing half-filled.
      UserInfo inf = new UserInfo();
      XmlElement root_el = null;

        try
        {
            inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
                xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
                xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
        }
        catch (XmlParseException ex) {
            throw new Exception(ex.message);
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }

        root_el = xmlReader.parse();

      if (root_el.child("soap:Body").child("GetUserInfoResponse") == null) { // возможно ошибка

    // Uses the same inverted test as parseSessionTicket. Without detail or its code the
    // faultstring or fixed message is used; with both present, throwFault runs.
    if (root_el.child("soap:Body").child("soap:Fault").child("detail") == null || root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") == null)
    {
    if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
      // возможно имеем сообщение об ошибке
      throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
      else // неверный ответ
      throw new Exception("Не верный XML-ответ");
    }
    else
    {
    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
    }

      } else {

      // пустые строки
      inf.birthDate = null;
      // Defaults come first so that each absent element leaves an empty string; birthDate alone
      // stays null. Each read below has its own try and keeps the default when it fails.
      inf.createDate = "";
      inf.description = "";
      inf.email = "";
      inf.firstName = "";
      inf.gender = "";
      inf.icq = "";
      inf.lastName = "";
      inf.telephone = "";
      inf.title = "";
      inf.url = "";
      inf.userId = "";

      // BirthDate goes through parseDate. A malformed or absent value leaves birthDate null, and a
      // valid one carries the current time of day.
      try { inf.birthDate = parseDate(root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("BirthDate").text); } catch (Exception e) {}
      // CreateDate is reformatted to date plus hours and minutes, for example '2006-12-31 11:11'.
      // A short or absent value leaves the empty string.
      try { inf.createDate = formatDateTime(root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("CreateDate").text); } catch (Exception e) {}
      // The remaining text fields are copied unformatted, each guarded on its own so that one
      // absent element does not block the others.
      try { inf.description = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("Description").text; } catch (Exception e) {}
      try { inf.email = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("Email").text; } catch (Exception e) {}
      try { inf.firstName = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("FirstName").text; } catch (Exception e) {}
      try { inf.gender = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("Gender").text; } catch (Exception e) {}
      try { inf.icq = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("Icq").text; } catch (Exception e) {}
      try { root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("IsOnline"); } catch (Exception e) {}
      try { inf.lastName = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("LastName").text; } catch (Exception e) {}
      try { inf.telephone = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("Telephone").text; } catch (Exception e) {}
      try { inf.title = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("Title").text; } catch (Exception e) {}
      try { inf.url = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("Url").text; } catch (Exception e) {}
      try { inf.userId = root_el.child("soap:Body").child("GetUserInfoResponse").child("GetUserInfoResult").child("UserId").text; } catch (Exception e) {}
     }

    return inf;
    }

    /*
    Парсим ответ на установку информации о пользователе
    <SetUserInfoResponse xmlns="http://tempurl.org" />
    */
    public final void parseSetUserInfo(String xmlResponse) throws Exception
    {
      // Presence-only check on SetUserInfoResponse. Success carries no data, and a fault always
      // ends in an exception.
      XmlElement root_el = null;

        try
        {
            inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
                xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
                xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
        }
        catch (XmlParseException ex) {
            throw new Exception(ex.message);
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }

        root_el = xmlReader.parse();

      // A detail code goes through throwFault, so saving profile data with an expired key sets
      // sessionExpired.
      if (root_el.child("soap:Body").child("SetUserInfoResponse") == null) { // возможно ошибка

    if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
      {
                 throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                            root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
              }
              else
              // возможно имеем сообщение об ошибке
            if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
              // возможно имеем сообщение об ошибке
              throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
              else // неверный ответ
              throw new Exception("Не верный XML-ответ");

      }

        return;
    }

    /*
    Парсим загрузку списка групп провайдеров
<ProviderGroupInfo ProviderGroupId="long">
          <Title>String</Title>
</ProviderGroupInfo>
*/
    public final Vector parseProviderGroupList(String xmlResponse) throws Exception
    {
            // Reads the same GetProviderGroups response as parseProviderGroups but without the
            // join. Each group becomes one FormData, and the providers cache is neither read nor
            // changed.
            XmlElement root_el = null;
            Vector providerList = new Vector();

            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception("ParseGetProvidersGroups "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("ParseGetProvidersGroups "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetProviderGroupsResponse") == null) // возможно ошибка
            {

    if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
      {
                  throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                             root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                XmlElement listResult = root_el.child("soap:Body").child("GetProviderGroupsResponse").child("GetProviderGroupsResult");
                try
                {
                 // As in the joining parser, an empty group list is an error, and it is rethrown
                 // with the method prefix.
                 if(listResult.children.isEmpty()) throw new Exception("Нет доступных провайдеров!");
                }
                catch(Exception e)
                {
                  throw new Exception("ParseGetProvidersGroups "+e.getMessage());
                }

            try
            {
                for (Enumeration e = listResult.children.elements();e.hasMoreElements();)
                {
                 XmlElement childInfo = (XmlElement)e.nextElement();

                   FormData prd_form = new FormData();
                           // address holds the group title and name the group id, the same two
                           // fields the joined version fills, so the two lists can be handled by
                           // the same display code.
                           prd_form.address = childInfo.child("Title").text;
                           prd_form.name = childInfo.attribute("ProviderGroupId").value;

                           providerList.addElement(prd_form);
                }


                 for(Enumeration epr = providerList.elements();epr.hasMoreElements();)
                 {
                     epr.nextElement();
                  }
            }
            catch(Exception e)
            {
                throw new Exception ("Ошибка разбора группы "+e.getMessage());
            }
           }

           return providerList;
    }

    /*
    Парсим провайдеров группы, подставляя переданные id и имя группы
    <ProviderInfo ProviderGroupId="long" ProviderId="long">
          <Title>String</Title>
          <Description>String</Description>
          <HasForm>boolean</HasForm>
          <MinimumAmount>decimal</MinimumAmount>
          <MaximumAmount>decimal</MaximumAmount>
        </ProviderInfo>
    */
    public final Vector parseGroupProviders(String xmlResponse,String groupId, String groupName) throws Exception
    {
          // Unlike parseProviders, the list is returned and the providers cache is left untouched.
          // The group id and group name come from the caller instead of the response.
          XmlElement root_el = null;
          Vector providerList = new Vector();


        try
        {
           inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
        if (useDefaultEncoding)
            xmlReader = new XmlParser(new InputStreamReader(inputStream));
        else
            xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
        }
        catch (XmlParseException ex)
        {
          throw new Exception("ParseGetProviders "+ex.message);
        }
        catch (Exception ex)
        {
           throw new Exception("ParseGetProviders "+ex.getMessage());
        }

        root_el = xmlReader.parse();

        if (root_el.child("soap:Body").child("GetProvidersResponse") == null) // возможно ошибка
        {

        if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
        {
              throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                         root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
        }
        else
          // возможно имеем сообщение об ошибке
         if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
          // возможно имеем сообщение об ошибке
          throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
          else // неверный ответ
          throw new Exception("Не верный XML-ответ");

        }
        else // парсим ответ
        {
            XmlElement listResult = root_el.child("soap:Body").child("GetProvidersResponse").child("GetProvidersResult");

         try
         {
            // An empty provider list for the group is an error, rethrown below with the method
            // prefix.
            if(listResult.children.isEmpty()) throw new Exception("Нет доступных провайдеров!");
         }
         catch(Exception e)
         {
           throw new Exception("ParseGetProviders "+e.getMessage());
         }

          try
          {
            for (Enumeration e = listResult.children.elements();e.hasMoreElements();)
            {
              XmlElement childInfo = (XmlElement)e.nextElement();

                 FormData pr = new FormData();
                     // The ProviderGroupId attribute is still read even though name is overwritten
                     // with groupId a few lines later. If that lookup throws, it still aborts the
                     // whole parse.
                     pr.name = childInfo.attribute("ProviderGroupId").value; // group Id
                     pr.phone = childInfo.attribute("ProviderId").value; // provider id
                     pr.email = childInfo.child("Title").text;           // provider Title

                     // id и имя группы берём из переданных параметров
                     pr.name = groupId; // id группы
                     // address gets groupName, so each entry has the same shape as
                     // parseProviderGroups output: name is the group id, address the group name,
                     // phone the provider id, email the provider title and note the description.
                     pr.address = groupName; // имя группы

                     pr.note = "Нет описания";

                     // The description handling matches parseProviders. Empty, null or unreadable
                     // text keeps the no-description placeholder.
                     try {
                         String description = childInfo.child("Description").text;
                         if(description == null || description.equals("")) pr.note = "Нет описания";
                         else pr.note = description;
                      }
                     catch(Exception exDesc) {}

                     providerList.addElement(pr);

            }
          }
          catch(Exception e)
          {
             throw new Exception ("Ошибка разбора провайдера "+e.getMessage());
          }

       }
        return providerList;
    }

    // Парсим ответ создания группы контактов
    //<?xml version="1.0" encoding="utf-8"?>
    //<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
   // <soap:Body>
   // <CreateContactGroupResponse xmlns="http://tempurl.org" />
   // </soap:Body>
   // </soap:Envelope>
   public final void parseCreateContactGroup(String xmlResponse) throws Exception
   {
   // Presence-only check on CreateContactGroupResponse. No id for the new group is read, so
   // callers that need it must reload the group list.
   XmlElement root_el = null;

    try
    {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
        if (useDefaultEncoding)
             xmlReader = new XmlParser(new InputStreamReader(inputStream));
        else
             xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));

    }
    catch (XmlParseException ex) {
        throw new Exception(ex.message);
    } catch (Exception ex) {
        throw new Exception(ex.getMessage());
    }

    root_el = xmlReader.parse();

// Every path inside this block throws, so a normal return means the group was created.
if (root_el.child("soap:Body").child("CreateContactGroupResponse") == null) { // возможно ошибка

    if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
      {
          throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                     root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
      }
    else
    // возможно имеем сообщение об ошибке
      if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
      // возможно имеем сообщение об ошибке
      throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
      else // неверный ответ
      throw new Exception("Не верный XML-ответ");

  }

 return;
}

// Парсим ответ переименования группы контактов
//<?xml version="1.0" encoding="utf-8"?>
//<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
  //<soap:Body>
  //  <RenameContactGroupResponse xmlns="http://tempurl.org" />
  //</soap:Body>
//</soap:Envelope>
public final void parseRenameContactGroup(String xmlResponse) throws Exception
{
// Presence-only check on RenameContactGroupResponse. Success returns nothing, and any fault
// becomes an exception.
XmlElement root_el = null;

       try
       {
          inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
           if (useDefaultEncoding)
              xmlReader = new XmlParser(new InputStreamReader(inputStream));
           else
              xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
       }
       catch (XmlParseException ex) {
           throw new Exception(ex.message);
       } catch (Exception ex) {
           throw new Exception(ex.getMessage());
       }

       root_el = xmlReader.parse();

   // A session-key fault during a rename sets sessionExpired through throwFault before the
   // exception is raised.
   if (root_el.child("soap:Body").child("RenameContactGroupResponse") == null) { // возможно ошибка

       if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
         {
             throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                        root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
         }
       else
       // возможно имеем сообщение об ошибке
         if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
         // возможно имеем сообщение об ошибке
         throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
         else // неверный ответ
         throw new Exception("Не верный XML-ответ");

     }

    return;
   }

    // Парсим ответ удаления группы
    //<?xml version="1.0" encoding="utf-8"?>
   // <soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
   // <soap:Body>
    //    <DeleteContactGroupResponse xmlns="http://tempurl.org" />
    // </soap:Body>
    // </soap:Envelope>
    public final void parseDeleteContactGroup(String xmlResponse) throws Exception
    {
    // Presence-only check on DeleteContactGroupResponse. No data is read on success.
    XmlElement root_el = null;

     try
     {
         inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
          if (useDefaultEncoding)
              xmlReader = new XmlParser(new InputStreamReader(inputStream));
          else
              xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
      }
      catch (XmlParseException ex) {
          throw new Exception(ex.message);
      } catch (Exception ex) {
          throw new Exception(ex.getMessage());
      }
     root_el = xmlReader.parse();

   // The fault chain is the same as for the other contact-group operations, so callers can share
   // one error handler.
   if (root_el.child("soap:Body").child("DeleteContactGroupResponse") == null) { // возможно ошибка

       if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
         {
          throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                     root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
         }
       else
       // возможно имеем сообщение об ошибке
         if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
         // возможно имеем сообщение об ошибке
         throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
         else // неверный ответ
         throw new Exception("Не верный XML-ответ");

     }

    return;
 }

    // удаляем контакт
   // <?xml version="1.0" encoding="utf-8"?>
   // <soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
   // <soap:Body>
   //     <DeleteContactResponse xmlns="http://tempurl.org" />
   //   </soap:Body>
    //</soap:Envelope>
    public final void parseDeleteContact(String xmlResponse) throws Exception
    {
    // Presence-only check on DeleteContactResponse. The method returns normally only when that
    // element exists.
    XmlElement root_el = null;

     try
     {
         inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
          if (useDefaultEncoding)
              xmlReader = new XmlParser(new InputStreamReader(inputStream));
          else
              xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
      }
      catch (XmlParseException ex) {
          throw new Exception(ex.message);
      } catch (Exception ex) {
          throw new Exception(ex.getMessage());
      }
     root_el = xmlReader.parse();

   // A detail code routes through throwFault; otherwise the faultstring or the fixed message
   // becomes the exception text.
   if (root_el.child("soap:Body").child("DeleteContactResponse") == null) { // возможно ошибка

       if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
         {
         throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                     root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
         }
       else
       // возможно имеем сообщение об ошибке
         if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
         // возможно имеем сообщение об ошибке
         throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
         else // неверный ответ
         throw new Exception("Не верный XML-ответ");

     }

    return;
 }

    // создаем контакт
    //<?xml version="1.0" encoding="utf-8"?>
    //<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
    //<soap:Body>
    //<CreateContactResponse xmlns="http://tempurl.org" />
    //</soap:Body>
    //</soap:Envelope>
    public final void parseCreateContact(String xmlResponse) throws Exception
    {
    // Presence-only check on CreateContactResponse. The new contact's id is not returned, so
    // callers must reload contacts to obtain it.
    XmlElement root_el = null;

     try
     {
         inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
          if (useDefaultEncoding)
              xmlReader = new XmlParser(new InputStreamReader(inputStream));
          else
              xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
      }
      catch (XmlParseException ex) {
          throw new Exception(ex.message);
      } catch (Exception ex) {
          throw new Exception(ex.getMessage());
      }
     root_el = xmlReader.parse();

   // All three fault branches throw, so execution reaches the return only when the expected
   // response element is present.
   if (root_el.child("soap:Body").child("CreateContactResponse") == null) { // возможно ошибка

       if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
         {
         throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                     root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
         }
       else
       // возможно имеем сообщение об ошибке
         if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
         // возможно имеем сообщение об ошибке
         throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
         else // неверный ответ
         throw new Exception("Не верный XML-ответ");

     }

    return;
 }

    // редактируем контакт
    //<?xml version="1.0" encoding="utf-8"?>
    //<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
    //<soap:Body>
    //<UpdateContactResponse xmlns="http://tempurl.org" />
    //</soap:Body>
    //</soap:Envelope>
    public final void parseUpdateContact(String xmlResponse) throws Exception
    {
    // Presence-only check on UpdateContactResponse, with no data read on success.
    XmlElement root_el = null;

     try
     {
         inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
          if (useDefaultEncoding)
              xmlReader = new XmlParser(new InputStreamReader(inputStream));
          else
              xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
      }
      catch (XmlParseException ex) {
          throw new Exception(ex.message);
      } catch (Exception ex) {
          throw new Exception(ex.getMessage());
      }
     root_el = xmlReader.parse();

   // A session-key fault during an update also sets sessionExpired, as in the other contact
   // operations.
   if (root_el.child("soap:Body").child("UpdateContactResponse") == null) { // возможно ошибка

       if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
         {
             throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                        root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
         }
       else
       // возможно имеем сообщение об ошибке
         if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
         // возможно имеем сообщение об ошибке
         throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
         else // неверный ответ
         throw new Exception("Не верный XML-ответ");

     }

    return;
 }

        // Парсим ответ на запрос номера контрольного изображения
   // <soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
    //<soap:Body>
    //<GetCaptchaResponse xmlns="http://tempurl.org">
    //<GetCaptchaResult>
    //<CaptchaId>long</CaptchaId> - идентификатор контрольного изображения для регистрации
    //<ImageUrl>string</ImageUrl> - адрес контрольного изображения для регистрации
    //</GetCaptchaResult>
    //</GetCaptchaResponse>
    //</soap:Body>
    //</soap:Envelope>
        public final void parseCaptcha(String xmlResponse, Captcha captcha) throws Exception
     {
             // Fills the caller's Captcha with the id and image URL as text. Nothing is returned.
             XmlElement root_el = null;

              try
              {
                  inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                   if (useDefaultEncoding)
                       xmlReader = new XmlParser(new InputStreamReader(inputStream));
                   else
                       xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
               }
               catch (XmlParseException ex) {
                   throw new Exception(ex.message);
               } catch (Exception ex) {
                   throw new Exception(ex.getMessage());
               }
              root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetCaptchaResponse") == null) { // возможно ошибка

                // On a detail fault only the message is thrown, without throwFault, so a session
                // code in this response does not set sessionExpired.
                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                  {
                  throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                  }
                else
                // возможно имеем сообщение об ошибке
                  if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                  // возможно имеем сообщение об ошибке
                  throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                  else // неверный ответ
                  throw new Exception("Не верный XML-ответ");

              } else {
                // captchaId is assigned before imageUrl. If ImageUrl is absent, the caller's
                // Captcha is left holding a new id next to its previous URL.
                captcha.captchaId =  root_el.child("soap:Body").child("GetCaptchaResponse").child("GetCaptchaResult").child("CaptchaId").text;
                captcha.imageUrl = root_el.child("soap:Body").child("GetCaptchaResponse").child("GetCaptchaResult").child("ImageUrl").text;
             }

         return;
 }

    // меняем личный пароль пользователя
    //<?xml version="1.0" encoding="utf-8"?>
    //<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
    //<soap:Body>
    //<SetUserPasswordResponse xmlns="http://tempurl.org" ></SetUserPasswordResponse>
    //</soap:Body>
    //</soap:Envelope>
    public final void parseSetUserPassword(String xmlResponse) throws Exception
    {
    // Presence-only check on SetUserPasswordResponse. The expected reply is an empty element, and
    // nothing is read from it.
    XmlElement root_el = null;

     try
     {
         inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
          if (useDefaultEncoding)
              xmlReader = new XmlParser(new InputStreamReader(inputStream));
          else
              xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
      }
      catch (XmlParseException ex) {
          throw new Exception(ex.message);
      } catch (Exception ex) {
          throw new Exception(ex.getMessage());
      }
     root_el = xmlReader.parse();

   if (root_el.child("soap:Body").child("SetUserPasswordResponse") == null) { // возможно ошибка

       // Without braces, the if, the throwFault call and the else chain form one statement. A
       // detail code always ends in throwFault's exception.
       if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
             throwFault(
          root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
          root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
       else
       // возможно имеем сообщение об ошибке
         if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
         // возможно имеем сообщение об ошибке
         throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
         else // неверный ответ
         throw new Exception("Не верный XML-ответ");

     }

    return;
 }

    // напоминание пароля пользователю
    //<?xml version="1.0" encoding="utf-8"?>
    //<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
    //<soap:Body>
    //<RemindPasswordResponse xmlns="http://tempurl.org" />
    //</soap:Body>
    //</soap:Envelope>
    public final void parseRemindPassword(String xmlResponse) throws Exception
    {
    // Presence-only check on RemindPasswordResponse. Success carries no data.
    XmlElement root_el = null;

     try
     {
         inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
          if (useDefaultEncoding)
              xmlReader = new XmlParser(new InputStreamReader(inputStream));
          else
              xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
      }
      catch (XmlParseException ex) {
          throw new Exception(ex.message);
      } catch (Exception ex) {
          throw new Exception(ex.getMessage());
      }
     root_el = xmlReader.parse();

   if (root_el.child("soap:Body").child("RemindPasswordResponse") == null) { // возможно ошибка

       // The fault handling matches the password-change parser: detail code first, then
       // faultstring, then the fixed message.
       if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
             throwFault(
          root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
          root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
       else
       // возможно имеем сообщение об ошибке
         if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
         // возможно имеем сообщение об ошибке
         throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
         else // неверный ответ
         throw new Exception("Не верный XML-ответ");

     } // действий не нужно

    return;
 }

    // Парсим ответ со списком доступных валют
    //<?xml version="1.0" encoding="utf-8"?>
    //<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
    //<soap:Body>
    //<GetCurrencyListResponse xmlns="http://tempurl.org">
    // <GetCurrencyListResult>
    // <CurrencyInfo>
    // <CurrencyId>long</CurrencyId>
    // <Title>string</Title>
    // <Code>string</Code>
    // </CurrencyInfo>
    // </GetCurrencyListResult>
    // </GetCurrencyListResponse>
    // </soap:Body>
    // </soap:Envelope>
    public final Vector parseCurrencies(String xmlResponse) throws Exception
    {
        // Two lists are used. currencies collects the entries in document order, and currenciesRet
        // receives them reversed and is what the method returns.
        XmlElement root_el = null;
        Vector currencies = new Vector();
        Vector currenciesRet = new Vector();

        try
        {
            inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
            if (useDefaultEncoding)
              xmlReader = new XmlParser(new InputStreamReader(inputStream));
            else
              xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
        }
        catch (XmlParseException ex) {
          throw new Exception(ex.message);
        } catch (Exception ex) {
          throw new Exception(ex.getMessage());
        }

        root_el = xmlReader.parse();

   if (root_el.child("soap:Body").child("GetCurrencyListResponse") == null) { // возможно ошибка

       if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
             throwFault(
          root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
          root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
       else
       // возможно имеем сообщение об ошибке
         if(root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
         // возможно имеем сообщение об ошибке
         throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
         else // неверный ответ
         throw new Exception("Не верный XML-ответ");

     } else {
      // There is no empty check. A null result element throws inside the try below and is
      // rewrapped with the currency-list prefix.
      XmlElement currencyListResult = root_el.child("soap:Body").child("GetCurrencyListResponse").child("GetCurrencyListResult");

      try
      {
       // парсим валюты
       for (Enumeration ecur = currencyListResult.children.elements(); ecur.hasMoreElements();)
       {
        XmlElement currencyElement = (XmlElement)ecur.nextElement();

        // Currency id, title and code are all required. Any absent one aborts the parse with the
        // currency-list prefix and discards the entries built so far.
        Currency currency = new Currency();

         currency.id = currencyElement.child("CurrencyId").text;
         currency.title = currencyElement.child("Title").text;
         currency.code = currencyElement.child("Code").text;

        currencies.addElement(currency);

       }
      }
      catch(Exception e)
      {
         throw new Exception("Ошибка разбора списка валют "+e.getMessage());
      }

      // перевернём список валют
      for(int ir=currencies.size()-1;ir>-1;ir--)
      {
          // Reverse copy: server order A, B, C is returned as C, B, A. An empty response gives an
          // empty Vector.
          currenciesRet.addElement(currencies.elementAt(ir));
      }

     }

    return currenciesRet;
}

        /*
    Парсим загрузку списка избранных провайдеров пользователя
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
<GetFavouriteProvidersResponse xmlns="http://tempurl.org">
<GetFavouriteProvidersResult>
<ProviderInfo ProviderGroupId="long" ProviderId="long">
<Title>String</Title>
<Description>String</Description>
<HasForm>boolean</HasForm>
<MinimumAmount>decimal</MinimumAmount>
<MaximumAmount>decimal</MaximumAmount>
</ProviderInfo>
</GetFavouriteProvidersResult>
</GetFavouriteProvidersResponse>
</soap:Body>
</soap:Envelope>
    */
    public final Vector parseFavouriteProviders(String xmlResponse) throws Exception
    {
            // Returns a fresh Vector of FormData in the provider layout and does not touch the
            // providers cache.
            XmlElement root_el = null;
            Vector providerList = new Vector();


            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception("ParseGetProviders "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("ParseGetProviders "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetFavouriteProvidersResponse") == null) // возможно ошибка
            {

                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                {
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                XmlElement listResult = root_el.child("soap:Body").child("GetFavouriteProvidersResponse").child("GetFavouriteProvidersResult");

                // без списка дочерних элементов возвращаем пустой результат
                try
                {
                 // isEmpty is called only to probe for a null element or child list. An exception
                 // there returns the empty Vector. A present but empty list falls through to a
                 // loop with no iterations and also yields an empty Vector, unlike the provider
                 // parsers that reject an empty list.
                 listResult.children.isEmpty();
                }
                catch(Exception e)
                {
                  return providerList;
                }

            try
            {
                for (Enumeration e = listResult.children.elements();e.hasMoreElements();)
                {
                 XmlElement childInfo = (XmlElement)e.nextElement();

                 FormData pr = new FormData();
                     // Same field mapping as parseProviders: name is the group id, phone the
                     // provider id, email the title.
                     pr.name = childInfo.attribute("ProviderGroupId").value; // group Id
                     pr.phone = childInfo.attribute("ProviderId").value; // provider id
                     pr.email = childInfo.child("Title").text;           // provider Title
                     pr.note = "Нет описания";

                     try {
                    String description = childInfo.child("Description").text;
                    if(description == null || description.equals("")) pr.note = "Нет описания";
                    else pr.note = description;
                    } catch(Exception exDesc) {}

                     providerList.addElement(pr);

                }
            }
            catch(Exception e)
            {
                // Any failure inside the loop discards the partial list and surfaces with the
                // provider-parse prefix.
                throw new Exception ("Ошибка разбора провайдера "+e.getMessage());
            }

            }

            return providerList;
    }

    /*
    Парсим поиск провайдера
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
<soap:Body>
<FindProviderResponse xmlns="http://tempurl.org">
<FindProviderResult>
<ProviderInfo ProviderGroupId="long" ProviderId="long">
<Title>String</Title>
<Description>String</Description>
<HasForm>boolean</HasForm>
<MinimumAmount>decimal</MinimumAmount>
<MaximumAmount>decimal</MaximumAmount>
</ProviderInfo>
</FindProviderResult>
</FindProviderResponse>
</soap:Body>
</soap:Envelope>
    */
    public final Vector parseFindProvider(String xmlResponse) throws Exception
    {
            // Search results use the provider layout of parseProviders. An empty search gives an
            // empty Vector instead of an error.
            XmlElement root_el = null;
            Vector providerList = new Vector();


            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception("ParseGetProviders "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("ParseGetProviders "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("FindProviderResponse") == null) // возможно ошибка
            {

                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                {
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                XmlElement listResult = root_el.child("soap:Body").child("FindProviderResponse").child("FindProviderResult");

                // без списка дочерних элементов возвращаем пустой результат
                try
                {
                 // The probe only catches a null result element or child list. An empty result
                 // simply produces no entries.
                 listResult.children.isEmpty();
                }
                catch(Exception e)
                {
                  return providerList;
                }

            try
            {
                for (Enumeration e = listResult.children.elements();e.hasMoreElements();)
                {
                 XmlElement childInfo = (XmlElement)e.nextElement();

                 FormData pr = new FormData();
                     // Each match becomes a FormData with group id in name, provider id in phone,
                     // title in email and description or placeholder in note.
                     pr.name = childInfo.attribute("ProviderGroupId").value; // group Id
                     pr.phone = childInfo.attribute("ProviderId").value; // provider id
                     pr.email = childInfo.child("Title").text;           // provider Title
                     pr.note = "Нет описания";

                     try {
                    String description = childInfo.child("Description").text;
                    if(description == null || description.equals("")) pr.note = "Нет описания";
                    else pr.note = description;
                    } catch(Exception exDesc) {}

                     providerList.addElement(pr);

                }
            }
            catch(Exception e)
            {
                throw new Exception ("Ошибка разбора провайдера "+e.getMessage());
            }

            }

            return providerList;
    }

/*
-----Response-----
<?xml version="1.0" encoding="utf-8"?>
<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
  <soap:Body>
    <GetNewMessageCountResponse xmlns="http://tempurl.org">
      <GetNewMessageCountResult>
        <MessageCount>
          <UserId>string</UserId>
          <Title>string</Title>
          <Count>int</Count>
          <IsOnline>boolean</IsOnline>
        </MessageCount>
      </GetNewMessageCountResult>
    </GetNewMessageCountResponse>
  </soap:Body>
</soap:Envelope>
    */
    public final Vector parseNewMessageCounts(String xmlResponse,Vector contactsTopPanel) throws Exception
    {
            // The loop that follows resets every row's count to '0' before the response is parsed.
            // On any later exception the panel keeps the zeroed counts, and rows the response does
            // not mention also stay at '0'.
            XmlElement root_el = null;

            // сбросим все счётчики
            for(int ik = 0; ik < contactsTopPanel.size(); ik++) ((ContactRow)contactsTopPanel.elementAt(ik)).count = "0";

            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception("ParseGetNewMessageCount "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("ParseGetNewMessageCount "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetNewMessageCountResponse") == null) // возможно ошибка
            {

                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                {
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                XmlElement listResult = root_el.child("soap:Body").child("GetNewMessageCountResponse").child("GetNewMessageCountResult");

                // без списка дочерних элементов возвращаем панель как есть
                try
                {
                 // The probe returns the panel as it is, with counts already zeroed, when the
                 // result element or its child list is null.
                 listResult.children.isEmpty();
                }
                catch(Exception e)
                {
                 return contactsTopPanel;
                }

            try
            {
                for (Enumeration e = listResult.children.elements();e.hasMoreElements();)
                {
                  XmlElement childInfo = (XmlElement)e.nextElement();

                  // A fresh ContactRow replaces an existing row or is added to the panel. Fields
                  // of an existing row are not merged, so only the values set here survive.
                  ContactRow pr = new ContactRow();
                  pr.count = childInfo.child("Count").text;
                  pr.title = childInfo.child("Title").text;
                  pr.userId = childInfo.child("UserId").text;
                  // online is true only for the exact text 'true'.
                  if(childInfo.child("IsOnline").text.equals("true"))
                    pr.online = true;
                  else
                    pr.online = false;

                   // номер контакта, если он есть
                   String prid = "0";

                   // ContactId is optional. prid keeps '0' when the element is absent, and in that
                   // case the catch prints a marker line to standard output.
                   try {
                     if(childInfo.child("ContactId").text != null)
                      prid = childInfo.child("ContactId").text;
                    } catch(Exception exep) { System.out.println("errrrrr"); }

                     pr.ContactId = prid;

                     System.out.println("pr.ContactId "+pr.ContactId);

                  // теперь поищем этот контакт, может он есть уже
                  int posIndex = -1; // невозможный индекс

                  // Linear search by userId over the whole panel, with no break, so when
                  // duplicates exist the last match wins. For example, rows for users a, b, a with
                  // a new entry for a replace index 2.
                  for(int ii = 0; ii < contactsTopPanel.size(); ii++)
                   if(((ContactRow)contactsTopPanel.elementAt(ii)).userId.equals(pr.userId))
                    posIndex = ii;

                    // A replacement keeps the row's position. An unknown user is appended at the
                    // end, so the panel can grow with each poll.
                    if(posIndex>-1) contactsTopPanel.setElementAt(pr,posIndex);  // нашли заменим
                    else
                    // не нашли добавим
                    contactsTopPanel.addElement(pr);

                }
            }
            catch(Exception e)
            {
                // The panel may already be partly updated when this is thrown, because rows are
                // replaced in place inside the loop.
                throw new Exception ("Ошибка разбора сообщений "+e.getMessage());
            }

            }

    // возвращаем измененую коллекцию
    return contactsTopPanel;
    }

/*
-----Response-----
<CreateMessageResponse xmlns="http://tempurl.org">
  <CreateMessageResult>int</CreateMessageResult>
</CreateMessageResponse>
*/
    public final int parseCreateMessage(String xmlResponse) throws Exception
    {
            // Returns the CreateMessageResult as an int. Its setup errors share the
            // new-message-count prefix with the other message parsers.
            XmlElement root_el = null;

            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception("ParseGetNewMessageCount "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("ParseGetNewMessageCount "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            // Stays null only on paths that throw, because every fault branch ends in an exception
            // before the final parseInt.
            XmlElement msgCreateResult = null;

            if (root_el.child("soap:Body").child("CreateMessageResponse") == null) // возможно ошибка
            {

                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                {
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                // The text is converted with Integer.parseInt after the if. A non-numeric or
                // out-of-range value, such as '3000000000', throws NumberFormatException to the
                // caller.
                msgCreateResult = root_el.child("soap:Body").child("CreateMessageResponse").child("CreateMessageResult");
            }

    // возвращаем внутренний id сообщения
    return Integer.parseInt(msgCreateResult.text);
}

    // <?xml version="1.0" encoding="utf-8"?>
    //<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
    //<soap:Body>
    //<GetMessagesByPageResponse xmlns="http://tempurl.org">
    //<GetMessagesByPageResult>
    //<TotalCount>int</TotalCount>
    //<Items>
    //<MessageInfo>
    //<MessageId>long</MessageId>
    //<MessageTypeId>int</MessageTypeId>
    //<MessageStateId>int</MessageStateId>
    //<FromUserId>string</FromUserId>
    //<FromUserTitle>string</FromUserTitle>
    //<ToUserId>string</ToUserId>
    //<ToUserTitle>string</ToUserTitle>
    //<MessageText>string</MessageText>
    //<CreateDate>dateTime</CreateDate>
    //</MessageInfo>
    //</Items>
    //</GetMessagesByPageResult>
    //</GetMessagesByPageResponse>
    //</soap:Body>
    //</soap:Envelope>
    public final Vector parseMessagesPage(String xmlResponse,Vector messages) throws Exception
    {
            // Appends to the caller's messages Vector and returns that same Vector. msgRet is a
            // local staging list that is reversed on the way in.
            XmlElement root_el = null;
            Vector msgRet = new Vector();

            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception("ParseGetNewMessageCount "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("ParseGetNewMessageCount "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetMessagesByPageResponse") == null) // возможно ошибка
            {

                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                {
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                // Messages come from the Items child. TotalCount is not read by this parser.
                XmlElement listResult = root_el.child("soap:Body").child("GetMessagesByPageResponse").child("GetMessagesByPageResult").child("Items");

                // без списка дочерних элементов возвращаем сообщения как есть
                try
                {
                 // A null Items element or child list returns the caller's messages unchanged.
                 listResult.children.isEmpty();
                }
                catch(Exception e)
                {
                 return messages;
                }

            try
            {
                for (Enumeration e = listResult.children.elements();e.hasMoreElements();)
                {
                  XmlElement childInfo = (XmlElement)e.nextElement();

                  Message pr = new Message();

                    // CreateDate is required here and goes through formatShortDateTime, turning
                    // '2006-12-31T11:11:00' into '12-31 11:11'. A missing or short date aborts the
                    // whole page before anything reaches the caller's Vector.
                    pr.date = formatShortDateTime(childInfo.child("CreateDate").text);

                  // Sender and receiver ids and titles and the text are required. Any absent one
                  // throws under the messages prefix.
                  pr.fromUserId = childInfo.child("FromUserId").text;
                  pr.fromUserTitle = childInfo.child("FromUserTitle").text;
                  childInfo.child("MessageId");
                  childInfo.child("MessageStateId");
                  pr.toUserId = childInfo.child("ToUserId").text;
                  pr.toUserTitle = childInfo.child("ToUserTitle").text;
                  pr.text = childInfo.child("MessageText").text;

                  // Staging in msgRet means a failure anywhere leaves the caller's messages
                  // untouched, since nothing is appended until the loop has finished.
                  msgRet.addElement(pr);
                }
            }
            catch(Exception e)
            {
                throw new Exception ("Ошибка разбора сообщений "+e.getMessage());
            }

            }

      // перевернём список с конца
      for(int jj=msgRet.size()-1;jj>-1;jj--)
       messages.addElement(msgRet.elementAt(jj));

    // messages now ends with this page in reverse server order: a page m1, m2, m3 is appended as
    // m3, m2, m1 after any earlier entries.
    return messages;
}

    // Парсим информацию о платеже
    //<?xml version="1.0" encoding="utf-8"?>
    //<soap:Envelope xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema" xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
    //<soap:Body>
    //<GetTransferPaymentParamsResponse xmlns="http://tempurl.org">
    //<GetTransferPaymentParamsResult>
    //<FieldValueInfo FieldId="long">
    //<FieldValue>string</FieldValue>
    //<ListItemTitle>string</ListItemTitle>
    //<Title>string</Title>
    //</FieldValueInfo>
    //</GetTransferPaymentParamsResult>
    //</GetTransferPaymentParamsResponse>
    //</soap:Body>
    //</soap:Envelope>
    public final Vector parsePaymentParams(String xmlResponse) throws Exception
    {
            // Returns a fresh Vector of InvoiceField objects, one per FieldValueInfo element. It
            // is empty when the server returns none.
            XmlElement root_el = null;
            Vector paramsPay = new Vector();

            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                throw new Exception("ParseGetPaymentParam "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("ParseGetPaymentParam "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            if (root_el.child("soap:Body").child("GetTransferPaymentParamsResponse") == null) // возможно ошибка
            {

                if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
                {
                    throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                               root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
                XmlElement paramsPayResult = root_el.child("soap:Body").child("GetTransferPaymentParamsResponse").child("GetTransferPaymentParamsResult");

                try
                {
                 // An empty or unreadable result returns the empty Vector rather than failing.
                 if(paramsPayResult.children.isEmpty()) return paramsPay;
                }
                catch(Exception e)
                {
                  return paramsPay;
                }

                try
                {
                 for (Enumeration e = paramsPayResult.children.elements();e.hasMoreElements();)
                 {
                 XmlElement childInfo = (XmlElement)e.nextElement();

                 InvoiceField pr = new InvoiceField();

                 // FieldValue, the FieldId attribute and Title are required. ListItemTitle is
                 // optional and defaults to an empty string rather than null.
                 pr.fieldValue = childInfo.child("FieldValue").text;
                 pr.fieldId = childInfo.attribute("FieldId").value;
                 pr.title = childInfo.child("Title").text;

                 try {
                  pr.listItemTitle = childInfo.child("ListItemTitle").text;
                 } catch (Exception elistTit)  {
                   pr.listItemTitle = "";
                 }

                 // Each parsed field's four values are printed to standard output before the field
                 // is stored.
                 System.out.println("pr.FieldValue "+pr.fieldValue);
                 System.out.println("pr.FieldTitle "+pr.listItemTitle);
                 System.out.println("pr.FieldId "+pr.fieldId);
                 System.out.println("pr.Title "+pr.title);

                 paramsPay.addElement(pr);
                 }
                }
                catch(Exception e)
                {
                  throw new Exception ("Ошибка разбора параметров платежа "+e.getMessage());
                }

            }

    return paramsPay;
    }

    // парсим всё вместе: данные пользователя, число новых сообщений и остаток SMS
    public final int parseAuthCounts(String xmlResponse,UserCredentials credentials) throws Exception
    {
          // Reads a batched MultipleMethodCallResponse that carries several method results. It
          // returns the total of new-message counts and writes title, telephone and remaining SMS
          // count into credentials.
          int countTotal = 0;

          XmlElement root_el = null;

            try
            {
              inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
                if (useDefaultEncoding)
                    xmlReader = new XmlParser(new InputStreamReader(inputStream));
                else
                    xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
            }
            catch (XmlParseException ex)
            {
                // Setup errors use a short prefix and are rewrapped as plain Exceptions.
                throw new Exception("Parse "+ex.message);
            }
            catch (Exception ex)
            {
                throw new Exception("Parse "+ex.getMessage());
            }

            root_el = xmlReader.parse();

            XmlElement pars_el = null;

            // pars_el is assigned inside the condition to the MethodCallResult that child()
            // returns. Only its GetNewMessageCountResult decides between success and error.
            // Exceptions from this chain are not wrapped.
            if ((pars_el = root_el.child("soap:Body").child("MultipleMethodCallResponse").child("MultipleMethodCallResult").child("MethodCallResult")).child("GetNewMessageCountResult") == null) // возможно ошибка
            {
                // The error branch reads GetNewMessageCountError inside the batch instead of a
                // soap:Fault detail. A code there goes through throwFault, so an expired key in
                // the batch also sets sessionExpired.
                if ( pars_el.child("GetNewMessageCountError").child("code") != null)
                {
                    throwFault(pars_el.child("GetNewMessageCountError").child("code").text,
                               pars_el.child("GetNewMessageCountError").child("message").text);
                }
                else
                // возможно имеем сообщение об ошибке
                if (pars_el.child("GetNewMessageCountError").child("soap:Fault").child("faultstring") != null)
                    // возможно имеем сообщение об ошибке
                    throw new Exception(pars_el.child("GetNewMessageCountError").child("soap:Fault").child("faultstring").text);
                else // неверный ответ
                    throw new Exception("Не верный XML-ответ");
            }
            else // парсим ответ
            {
               // Parsing walks every child of MultipleMethodCallResult, not just pars_el, because
               // each batched method's result sits in its own child.
               XmlElement  multiCommandResultChild = root_el.child("soap:Body").child("MultipleMethodCallResponse").child("MultipleMethodCallResult");

                try
                {
                 // An empty or unreadable batch returns 0 and leaves credentials unchanged.
                 if(multiCommandResultChild.children.isEmpty()) return countTotal;
                }
                catch(Exception e)
                {
                  return countTotal;
                }

                try
                {
                 for (Enumeration e = multiCommandResultChild.children.elements(); e.hasMoreElements();)
                 {
                  XmlElement methodResult = (XmlElement)e.nextElement();

                  // парсим дочерние элементы MethodCallResult
                  try { credentials.title = methodResult.child("GetUserInfoResult").child("Title").text; } catch(Exception e_gt) {}
                  // Each read has its own try, so a result without GetUserInfoResult skips title
                  // and telephone and later results can still set them. A later result carrying
                  // them overwrites earlier values.
                  try { credentials.telephone = methodResult.child("GetUserInfoResult").child("Telephone").text; } catch(Exception e_gt) {}
                  try {
                       // Every child of GetNewMessageCountResult contributes its Count; counts 2
                       // and 3 add up to 5. A bad Count stops summing for this result but keeps
                       // what was already added, and counts from several results accumulate.
                       XmlElement messageCountResult = methodResult.child("GetNewMessageCountResult");

                       for(Enumeration e_child = messageCountResult.children.elements(); e_child.hasMoreElements(); )
                       {
                        XmlElement messageChild = (XmlElement)e_child.nextElement();
                        XmlElement messageCount = messageChild.child("Count"); countTotal += Integer.parseInt(messageCount.text);
                       }

                     } catch(Exception e_gt) {}
                 // smsCountLeft is stored as the raw text of GetUserSmsCountLeftResult, without
                 // parsing.
                 try { credentials.smsCountLeft = methodResult.child("GetUserSmsCountLeftResult").text; } catch(Exception e_gt) {}
                 }
                } catch(Exception e) {
                  throw new Exception ("Ошибка разбора параметров аутентификации "+e.getMessage());
                }
                // возвращаем сумму сообщений
            }
        // Zero is returned both when no counts were present and when every count read failed, so
        // callers cannot tell these cases apart.
        return countTotal;
    }

/*  Парсим ответ на отправку SMS
  <SendUserSmsResponse xmlns="http://tempurl.org">
<SendUserSmsResult>string</SendUserSmsResult>
</SendUserSmsResponse>
*/
public final String parseSendSms(String xmlResponse) throws Exception
{
// Returns the SendUserSmsResult text as received. Its setup errors carry the new-message-count
// prefix.
XmlElement root_el = null;

      try
      {
        inputStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
          if (useDefaultEncoding)
              xmlReader = new XmlParser(new InputStreamReader(inputStream));
          else
              xmlReader = new XmlParser(new InputStreamReader(inputStream, "UTF-8"));
      }
      catch (XmlParseException ex)
      {
          throw new Exception("ParseGetNewMessageCount "+ex.message);
      }
      catch (Exception ex)
      {
          throw new Exception("ParseGetNewMessageCount "+ex.getMessage());
      }
      root_el = xmlReader.parse();

      XmlElement smsSendResult = null;

      // A missing SendUserSmsResponse runs the shared fault chain, which always throws.
      if (root_el.child("soap:Body").child("SendUserSmsResponse") == null) // возможно ошибка
      {

          if (root_el.child("soap:Body").child("soap:Fault").child("detail") != null && root_el.child("soap:Body").child("soap:Fault").child("detail").child("code") != null)
          {
              throwFault(root_el.child("soap:Body").child("soap:Fault").child("detail").child("code").text,
                         root_el.child("soap:Body").child("soap:Fault").child("detail").child("message").text);
          }
          else
          // возможно имеем сообщение об ошибке
          if (root_el.child("soap:Body").child("soap:Fault").child("faultstring") != null)
              // возможно имеем сообщение об ошибке
              throw new Exception(root_el.child("soap:Body").child("soap:Fault").child("faultstring").text);
          else // неверный ответ
              throw new Exception("Не верный XML-ответ");
      }
      else // парсим ответ
      {
          smsSendResult = root_el.child("soap:Body").child("SendUserSmsResponse").child("SendUserSmsResult");
      }

    // smsSendResult is always assigned here, because the fault block always throws. If
    // SendUserSmsResult is absent and child() returns null, the .text access throws
    // NullPointerException.
    return smsSendResult.text;
}

}
