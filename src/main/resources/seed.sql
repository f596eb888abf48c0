-- Reference rows the screens read, and the seeded logins (see README). Run at every start:
-- each row is inserted only when its key is free. Ids below 100000 are kept for this file.

INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (1, 'MAX_ROW_PER_PAGE', '10')
ON CONFLICT DO NOTHING;

INSERT INTO lookup (lookup_id, lookup_group_code, lookup_code, lookup_value) VALUES
 (1, 'STATUS', 'ACT', 'Active'),
 (2, 'STATUS', 'INA', 'Inactive')
ON CONFLICT DO NOTHING;

INSERT INTO organization (organization_id, organization_code, name, account_number) VALUES
 (1, '202302', 'Draritor Pay', '8800100000000001')
ON CONFLICT DO NOTHING;

-- Logins; the passwords are bcrypt hashes (sysadmin: admin123).
INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id) VALUES
 (1, 'sysadmin', 'System Admin', 'SYS_ADM', 'ACT', '$2a$10$kvqowVRU2c8ArwrMirYlLux4GktskAPN1fY0ffHXb5U2uNTJJNM3y', '2024-01-01', 1)
ON CONFLICT DO NOTHING;

-- issue 5: billers (function group 11 of unit logins; twelve billers with a balance, to page through)
INSERT INTO function_group (function_group_id, function_group_code, name) VALUES
 (11, 'UNIT', 'Unit')
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, login_id, account_number, unit_type, effective_date_from,
 function_group_id, using_loyalty, loyalty_whitelable, fund_transfer_corporate, fund_transfer_member)
SELECT 5000 + n, 'BLR.' || lpad(n::text, 3, '0'), 'Sample Biller ' || lpad(n::text, 2, '0'), 'ACT',
 'samplebiller' || lpad(n::text, 2, '0'), '88002000000050' || lpad(n::text, 2, '0'), 'BILLER', '2024-01-01', 11, false, false, false, false
FROM generate_series(1, 12) n
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary)
SELECT 5000 + n, 1, 5000 + n, 100000 FROM generate_series(1, 12) n
ON CONFLICT DO NOTHING;

-- issue 6: daily cash-out of billers and merchants. The bank ids are the bank codes the payment
-- gateway knows (the code sends the id as a 3-digit bank code), so they are 8, 9 and 14.
INSERT INTO bank (bank_id, bank_name) VALUES
 (8, 'Bank Mandiri'),
 (9, 'Bank BNI'),
 (14, 'Bank BCA')
ON CONFLICT DO NOTHING;

INSERT INTO organization_balance (organization_balance_id, balance_summary) VALUES
 (6000, 0)
ON CONFLICT DO NOTHING;

INSERT INTO organization_credential (organization_credential_id, scp_uid, scp_pwd, scp_mid) VALUES
 (6000, 'draritorpay', 'gw-secret-202302', 'DRP202302')
ON CONFLICT DO NOTHING;

UPDATE organization SET organization_balance_id = 6000 WHERE organization_id = 1 AND organization_balance_id IS NULL;
UPDATE organization SET organization_credential_id = 6000 WHERE organization_id = 1 AND organization_credential_id IS NULL;

INSERT INTO organization_bank (organization_bank_id, organization_id, bank_id, currency, account_name, bank_account_number,
 balance, main) VALUES
 (6000, 1, 14, 'IDR', 'Draritor Pay', '1400000001', 1000000000, true)
ON CONFLICT DO NOTHING;

INSERT INTO organization_rule (organization_rule_id, organization_id, trx_type, rule_code, minimum, maximum) VALUES
 (6000, 1, 'FDTRFVABA', 'MIN_AMOUNT', 10000, 500000000)
ON CONFLICT DO NOTHING;

INSERT INTO lookup (lookup_id, lookup_group_code, lookup_code, lookup_value) VALUES
 (6000, 'CURRENCY_ALPHABET', 'IDR', 'IDR')
ON CONFLICT DO NOTHING;

INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (6000, 'URL_CASHOUT', 'http://localhost:8090/cashout'),
 (6001, 'FEE_FIF_MENTIMUN', '2500')
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, account_number, unit_type, effective_date_from, function_group_id,
 using_loyalty, loyalty_whitelable, fund_transfer_corporate, fund_transfer_member) VALUES
 (6001, 'BLR.FIF', 'FIF', 'ACT', '8800200000006001', 'BILLER', '2024-01-01', 11, false, false, false, false),
 (6002, 'BLR.PLN', 'PLN', 'ACT', '8800200000006002', 'BILLER', '2024-01-01', 11, false, false, false, false),
 (6003, 'MRC.TOKOMAJU', 'TOKO MAJU', 'ACT', '8800300000006003', 'MERCHANT', '2024-01-01', 11, false, false, false, false)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary) VALUES
 (6001, 1, 6001, 5000000),
 (6002, 1, 6002, 5000000),
 (6003, 1, 6003, 5000000)
ON CONFLICT DO NOTHING;

INSERT INTO cashout_record_daily (cashout_record_daily_id, organization_id, unit_id, name, account_type, account_name,
 biller_type, date, amount, number_of_transaction, cashout_flag) VALUES
 (6001, 1, 6001, 'FIF', 'BILLER', 'FIF', 'MULTIFINANCE', '2024-03-01', 150000, 3, false),
 (6002, 1, 6001, 'FIF', 'BILLER', 'FIF', 'MULTIFINANCE', '2024-03-01', 50000, 1, false),
 (6003, 1, 6002, 'PLN', 'BILLER', 'PLN', 'ELECTRICITY', '2024-03-01', 200000, 2, false),
 (6004, 1, 6001, 'FIF', 'BILLER', 'FIF', 'MULTIFINANCE', '2024-03-02', 75000, 1, false),
 (6005, 1, 6002, 'PLN', 'BILLER', 'PLN', 'ELECTRICITY', '2024-03-02', 120000, 4, false),
 (6006, 1, 6003, 'TOKO MAJU', 'MERCHANT', 'TOKO MAJU', 'RETAIL', '2024-03-01', 300000, 5, false),
 (6007, 1, 6003, 'TOKO MAJU', 'MERCHANT', 'TOKO MAJU', 'RETAIL', '2024-03-02', 80000, 2, false)
ON CONFLICT DO NOTHING;

SELECT setval('hibernate_sequence', GREATEST(100000, (SELECT last_value FROM hibernate_sequence)));
