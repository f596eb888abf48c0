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

SELECT setval('hibernate_sequence', GREATEST(100000, (SELECT last_value FROM hibernate_sequence)));
